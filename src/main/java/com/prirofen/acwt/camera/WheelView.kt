/*
 * A ScrollView fixed at three rows' height that lists LabeledText items as centred TextViews and
 * treats the row in the middle slot as selected. setItems rebuilds the rows and selects index 1.
 * Each scroll change turns the scroll offset into an index, recolours the rows so only that one
 * uses the selected colour, and calls the listener. Index 0 and the last item can only sit above
 * or below the middle, so selectable indices run from 1 to size minus 2, which needs at least
 * three items.
 */
package com.prirofen.acwt.camera

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ocr.core.model.LabeledText

/**
 * 滚轮：三行高，中间一行为选中项。列表首尾两项（语言列表里的空白项）只在两端垫在选中项的上下，不会被选中。
 */
class WheelView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * 40dp truncated to pixels, e.g. 110 at density 2.75.
     */
    private val rowHeight = (40 * resources.displayMetrics.density).toInt()
    private var items: List<LabeledText> = emptyList()
    private var selectedTextColor = Color.BLACK
    private var listener: ((Int, LabeledText) -> Unit)? = null
    /**
     * Starts at 1 because item 0 can only pad the row above the middle.
     */
    private var selectedIndex = 1

    init {
        isVerticalScrollBarEnabled = false
        addView(rows)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is forced to exactly three rows whatever the parent asks, so the middle visible
        // row is the selection.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * 3, MeasureSpec.EXACTLY))
    }

    fun setItems(list: List<LabeledText>) {
        items = list
        rows.removeAllViews()
        for (item in list) {
            rows.addView(TextView(context).apply { text = item.content; gravity = Gravity.CENTER },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight))
        }
        // Scroll offset 0 puts item 1 in the middle row.
        scrollTo(0, 0)
        select(1)
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        // Recolours the current selection without calling the listener.
        select(selectedIndex)
    }

    fun setOnWheelViewListener(listener: (Int, LabeledText) -> Unit) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Half a row rounds to the nearest row and +1 moves from the top slot to the middle:
        // rowHeight 110 and t 170 give 225/110 + 1 = 3.
        val index = (t + rowHeight / 2) / rowHeight + 1
        if (index != selectedIndex) {
            select(index)
            listener?.invoke(index, items[index])
        }
    }

    private fun select(index: Int) {
        selectedIndex = index
        for (i in 0 until rows.childCount) {
            (rows.getChildAt(i) as TextView).setTextColor(if (i == index) selectedTextColor else Color.GRAY)
        }
    }
}
