/*
 * Reads two attributes from the app's namespace once, at construction: a float ratio and a
 * boolean. It also offers a layout pass that centres every child vertically on a given y, keeping
 * each child's left. A missing attribute set or attribute leaves ratio 0, which hasRatio treats as
 * no ratio.
 */
package widget.ratio.layout.delegate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 宽高比布局的代理：属性 app:ratio（宽/高，0 为不限）与 app:layoutByHeight（子视图按高度居中摆放）
 */
class AspectRatioDelegate(private val view: View, context: Context, attrs: AttributeSet?) {
    private val ratio = attrs?.getAttributeFloatValue(AUTO, "ratio", 0f) ?: 0f
    private val byHeight = attrs?.getAttributeBooleanValue(AUTO, "layoutByHeight", false) ?: false

    fun hasRatio(): Boolean = ratio > 0f

    fun isLayoutByHeight(): Boolean = byHeight

    /** 子视图的竖直中心摆在 middle */
    fun layoutByHeight(middle: Int) {
        // A view that is not a ViewGroup has no children, so nothing happens.
        val group = view as? ViewGroup ?: return
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            // Uses the measured size, so it must run after measure: middle 300 with height 100
            // places the child from 250 to 350.
            val top = middle - child.measuredHeight / 2
            // child.left comes from the previous layout, so the horizontal position is unchanged.
            child.layout(child.left, top, child.left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    /** 保持父布局的摆放 */
    fun layoutDefault() {}

    companion object {
        /**
         * res-auto is the namespace that app: attributes resolve to.
         */
        private const val AUTO = "http://schemas.android.com/apk/res-auto"
    }
}
