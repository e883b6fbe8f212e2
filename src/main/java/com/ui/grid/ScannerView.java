/*
 * Draws a QR scanner overlay: the area outside a square frame is dimmed, a hint line sits below
 * it, the frame is outlined, and a laser bitmap slides down inside it. onMeasure works out the
 * frame rectangle from the measured size and stores it in scanFrame, and onDraw draws nothing
 * until that has happened. Each onDraw moves the shared laserOffset and schedules another redraw
 * of the frame area, so the animation keeps itself going.
 */
package com.ui.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ScannerView extends View {

    public final int maskColor = Color.parseColor("#60000000");
    public final int frameColor = Color.parseColor("#6837F7");
    public final int laserColor = Color.parseColor("#6837F7");
    public final int textColor = Color.parseColor("#6837F7");
    public final int strokeWidth;
    public final int textMargin;

    /**
     * Laser's distance in pixels below scanFrame.top; it carries over between draws.
     */
    public int laserOffset = 0;
    public Rect scanFrame;
    public String hintText = "将二维码放入框内，即可自动扫描";

    public int measuredWidth;
    public int measuredHeight;
    /**
     * Fallback size used when the measure spec is not EXACTLY.
     */
    public int maxWidth = dpToPx(100);
    public int maxHeight = dpToPx(100);

    public Paint maskPaint,framePaint,laserPaint,textPaint;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dpToPx(20);
        strokeWidth = dpToPx(4);
        textMargin = dpToPx(35);


        dpToPx(10);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(strokeWidth);
        framePaint.setStyle(Paint.Style.STROKE);

        laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laserPaint.setColor(laserColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(14));
    }


    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 4dp at density 2.75 gives 11.5,
     * which becomes 11.
     */
    public final int dpToPx(int dpValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (scanFrame == null) {
            return;
        }

        int canvasW = canvas.getWidth();
        int canvasH = canvas.getHeight();

        // The four strips leave the frame unmasked from left to right+1 and from top to bottom+1.
        canvas.drawRect(0, 0, canvasW, scanFrame.top, maskPaint);
        canvas.drawRect(0, scanFrame.top, scanFrame.left, scanFrame.bottom + 1, maskPaint);
        canvas.drawRect(scanFrame.right + 1, scanFrame.top, canvasW,
                scanFrame.bottom + 1, maskPaint);
        canvas.drawRect(0, scanFrame.bottom + 1, canvasW,
                canvasH, maskPaint);

        float textWidth = textPaint.measureText(hintText);
        float textLeft = (canvasW - textWidth) / 2.0f;
        int textTop = scanFrame.bottom + textMargin;
        canvas.drawText(hintText,textLeft,textTop,textPaint);

        Path path = new Path();

        // The path is never closed, so the top edge starts half a stroke further left. Its thick
        // line then fills the top-left corner that the left edge, which stops half a stroke below
        // the top, leaves empty.
        path.moveTo(scanFrame.left - strokeWidth / 2, scanFrame.top);
        path.lineTo(scanFrame.right, scanFrame.top);
        path.lineTo(scanFrame.right, scanFrame.bottom);
        path.lineTo(scanFrame.left, scanFrame.bottom);
        path.lineTo(scanFrame.left, scanFrame.bottom);
        path.lineTo(scanFrame.left, scanFrame.top + strokeWidth / 2);

        canvas.drawPath(path, framePaint);

        // Move the laser line down each frame and restart at the top once it reaches the bottom
        if (laserOffset > scanFrame.bottom - scanFrame.top - dpToPx(10)) {
            laserOffset = 0;
        } else {
            laserOffset += 6;
            Rect rect = new Rect();
            rect.left = scanFrame.left ;
            rect.top = scanFrame.top + laserOffset;
            rect.right = scanFrame.right;
            rect.bottom = scanFrame.top + dpToPx(10) + laserOffset ;
            Bitmap laser = ((BitmapDrawable)getResources().getDrawable(R.mipmap.scanner_laser)).getBitmap();
            canvas.drawBitmap(laser,null,rect,laserPaint);

        }
        // Asks for a redraw of the frame area after 10 ms, which drives the next laser step.
        postInvalidateDelayed(10, scanFrame.left, scanFrame.top, scanFrame.right, scanFrame.bottom);


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int modeWidth,modeHeight;

        modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (modeWidth == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            measuredWidth = maxWidth;
            if (modeWidth == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(measuredWidth, widthSize);
            }
        }

        modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (modeHeight == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = maxHeight;
            if (modeHeight == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, heightSize);
            }
        }

        // Padding is taken off the reported size itself, so the view measures smaller than the
        // spec by its padding.
        measuredHeight = measuredHeight - getPaddingBottom() - getPaddingTop();
        measuredWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        setMeasuredDimension(measuredWidth, measuredHeight);

        int frameLeft, frameTop, frameRight, frameBottom;

        int frameWidth;
        // Integer division comes first. A width of 1080 gives 180 * 4 = 720, so the frame spans
        // 180 to 900. A height of 1920 puts its top at 480 and its bottom at 1200, so the frame is
        // square.
        frameWidth = measuredWidth / 6 * 4;
        frameLeft = measuredWidth / 6;
        frameRight = frameLeft + frameWidth;

        frameTop = measuredHeight / 4;
        frameBottom = frameTop + frameWidth;

        // In landscape, size the frame from the height and center it horizontally
        if (measuredHeight < measuredWidth) {
            frameTop = measuredHeight / 8;
            frameBottom = measuredHeight/ 8 * 6;

            frameWidth = frameBottom - frameTop;
            frameLeft = (measuredWidth- frameWidth) / 2;
            frameRight = frameLeft + frameWidth;
        }

        scanFrame = new Rect(frameLeft, frameTop, frameRight, frameBottom);
    }

    /**
     * Only stores the text; it does not ask for a redraw.
     */
    public void setText(String text) {
        hintText = text;
    }
}
