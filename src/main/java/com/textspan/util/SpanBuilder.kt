/*
 * Builds styled text segment by segment: append records where the new segment starts, and each
 * later style call spans from there to the current end, so it styles only the last appended
 * segment. create puts the text on the bound TextView and returns the same builder object, not a
 * copy.
 */
package com.textspan.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** 分段拼接富文本：append 开始一段，其后的 set… 作用于这一段，create 把结果放进 TextView */
class SpanBuilder private constructor(private val textView: TextView) {
    private val text = SpannableStringBuilder()
    private var start = 0

    /**
     * After appending "ab" then "cd", start is 2, so a colour set next covers 2..4.
     */
    fun append(segment: CharSequence): SpanBuilder = apply {
        start = text.length
        text.append(segment)
    }

    fun setForegroundColor(color: Int): SpanBuilder = apply {
        // EXCLUSIVE_EXCLUSIVE keeps later appended text from taking on this span.
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setClickSpan(span: ClickableSpan): SpanBuilder = apply {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod routes taps on the text to ClickableSpan.onClick; without it the span
        // never fires.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun create(): SpannableStringBuilder = text.also { textView.text = it }

    companion object {
        /**
         * Each call starts a fresh builder with empty text.
         */
        fun with(textView: TextView): SpanBuilder = SpanBuilder(textView)
    }
}
