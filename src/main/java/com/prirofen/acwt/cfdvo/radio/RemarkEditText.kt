package com.prirofen.acwt.cfdvo.radio

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 账单备注输入框
 */
class RemarkEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
