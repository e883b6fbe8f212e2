/*
 * Detects the soft keyboard by watching the window's visible area on every global layout pass and
 * resizes the activity's root content view to match. The constructor hooks the first child of the
 * content frame; each pass compares the visible bottom with the last one seen and, on change,
 * notifies OnSoftKeyboardListener and sets the view's layout height.
 */
package com.daltavo.app.bill.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    public Activity activity;
    public OnSoftKeyboardListener listener;
    public View contentView;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    public int lastVisibleBottom;
    public FrameLayout.LayoutParams contentLayoutParams;

    public SoftKeyboardResizer(final Activity activity, final boolean fullScreen, OnSoftKeyboardListener listener) {
        this.activity = activity;
        this.listener = listener;
        FrameLayout contentContainer = activity.findViewById(android.R.id.content);
        contentView = contentContainer.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustLayout(fullScreen);
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) (contentView.getLayoutParams());
    }

    public static void install(Activity activity, boolean fullScreen, OnSoftKeyboardListener listener) {
        // The instance stays reachable only through the registered layout listener, and nothing is
        // returned to remove it.
        new SoftKeyboardResizer(activity, fullScreen, listener);
    }

    public final int getVisibleBottom() {
        // 把整个window的内容矩形给rect
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        // 返回的bottom就是用户可见区域的底部
        return rect.bottom;
    }

    public final void adjustLayout(boolean fullScreen) {
        int currentVisibleBottom = getVisibleBottom();
        // Unchanged passes are skipped, so the requestLayout below does not trigger an endless
        // chain of layout passes.
        if (currentVisibleBottom != lastVisibleBottom) {
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            int difference = screenHeight - currentVisibleBottom;
            // The keyboard counts as shown when more than a quarter of the screen is hidden; e.g.
            // a 2000-pixel screen with visible bottom 1200 gives difference 800, above 500, so
            // fullScreen sets height 1200 and otherwise 1800.
            if (difference > (screenHeight / 4)) {
                listener.onVisibilityChanged(true);
                if (fullScreen) {
                    // 监听到软盘上升，设置最新的布局
                    contentLayoutParams.height = screenHeight - difference;
                } else {
                    contentLayoutParams.height = screenHeight - 200;
                }
            } else {
                // 监听到软盘下降，设置最新的布局
                listener.onVisibilityChanged(false);
                contentLayoutParams.height = screenHeight;
            }
            // 把调整的结果更新到UI中
            contentView.requestLayout();
            // 记录一下屏幕当前的可见区域
            lastVisibleBottom = currentVisibleBottom;
        }
    }


    public interface OnSoftKeyboardListener {
        void onVisibilityChanged(boolean isPop);
    }
}
