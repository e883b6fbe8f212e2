/*
 * Custom view that overlays a three-by-three guide grid on its area. Every constructor sets up one
 * anti-aliased 1-pixel stroke paint that onDraw reuses.
 */
package com.ui.grid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * FileName: com.ui.grid.GridView
 */
class GridView : View {

    var paint: Paint? = null

    constructor(context: Context) : super(context) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint(context)
    }

    /**
     * Must run before onDraw, which dereferences paint with !!. Each constructor calls it, so the
     * paint exists from construction on.
     */
    fun initPaint(context: Context) {
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.STROKE
        paint?.strokeWidth = 1f
        paint?.color = context.resources.getColor(R.color.white50)
    }

    // Draws two horizontal and two vertical lines at one and two thirds of the view
    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val viewHeight = getHeight()
        val viewWidth = getWidth()

        // On a 300x600 view, the first pass draws lines at y=200 and x=100 and the second at y=400
        // and x=200.
        var factor = 1 / 3f
        for (i in 0..1) {
            canvas?.drawLine(0f, factor * viewHeight, viewWidth * 1f, factor * viewHeight, paint!!)
            canvas?.drawLine(factor * viewWidth, 0f, factor * viewWidth, viewHeight * 1f, paint!!)
            factor = 2 / 3f
        }
    }
}
