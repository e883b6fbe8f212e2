// Stand-in for the Baidu OCR UI's FrameOverlayView (com.baidu.ocr.ui.crop.FrameOverlayView; not served): a small working
// replacement. It draws a crop frame over the picture, starting inset from the view's edges; a drag moves the nearest
// corner of the frame. getFrameRect() gives the frame in view coordinates, as CropView.crop(Rect) takes it.
package com.baidu.ocr.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FrameOverlayView extends View {
    private final Rect frame = new Rect();
    private final Paint paint = new Paint();

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        frame.set(w / 10, h / 10, w - w / 10, h - h / 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(x - frame.left) < Math.abs(x - frame.right)) frame.left = Math.min(x, frame.right - 1);
            else frame.right = Math.max(x, frame.left + 1);
            if (Math.abs(y - frame.top) < Math.abs(y - frame.bottom)) frame.top = Math.min(y, frame.bottom - 1);
            else frame.bottom = Math.max(y, frame.top + 1);
            invalidate();
        }
        return true;
    }

    public Rect getFrameRect() {
        return new Rect(frame);
    }
}
