/*
 * ConstraintLayout that builds an AspectRatioDelegate from its XML attributes and consults it
 * after each layout pass and before measuring. Once the view has a size and the delegate reports a
 * ratio, the layout re-measures itself as a square.
 */
package com.ui.grid.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.min
import widget.ratio.layout.delegate.AspectRatioDelegate

/**
 * com.ui.grid.layout.AspectRatioLayout
 */
class AspectRatioLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Created during construction with the attribute set, so the delegate exists before the first
     * onMeasure or onLayout.
     */
    val delegate: AspectRatioDelegate = AspectRatioDelegate(this, context, attrs)

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after ConstraintLayout has placed the children, and the delegate receives half of
        // the current height.
        if (delegate.isLayoutByHeight()) {
            delegate.layoutByHeight(height / 2)
        } else {
            delegate.layoutDefault()
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // width and height hold the previous layout's size, so the first pass uses the incoming
        // specs. For example, a prior 400x300 size gives an exact 300x300 on the next pass.
        if (delegate.hasRatio() && width > 0 && height > 0) {
            // The same spec is used for both sides, so the layout measures as a square
            val newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(min(width, height), View.MeasureSpec.EXACTLY)
            super.onMeasure(newWidthMeasureSpec, newWidthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
