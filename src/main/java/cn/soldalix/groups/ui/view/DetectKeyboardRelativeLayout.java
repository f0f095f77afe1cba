/*
 * RelativeLayout that reports the soft keyboard opening or closing by watching its own size. In
 * the default mode, onLayout compares the window's visible frame with the root view height. When
 * setDetectOnMeasure is true, onMeasure instead compares the measured height with the largest
 * height seen so far. Both modes go through notifyChange, which calls the KeyboardListener only
 * when the state flips.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 检测软键盘显示的布局：可见区域比根视图矮四分之一以上时算键盘显示，变化时通知 KeyboardListener。
 * setDetectOnMeasure(true) 时在 onMeasure 中按高度变小检测（全屏或不能取可见区域时）。
 */
public class DetectKeyboardRelativeLayout extends RelativeLayout {

    private KeyboardListener callback;
    private boolean detectOnMeasure;
    /**
     * Starts false, so the first report that the keyboard is hidden produces no callback.
     */
    private boolean keyboardVisible;
    /**
     * Only ever grows, so it keeps the tallest height measured, normally the height with the
     * keyboard closed.
     */
    private int maxHeight;

    public DetectKeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(KeyboardListener callback) {
        this.callback = callback;
    }

    public void setDetectOnMeasure(boolean detectOnMeasure) {
        this.detectOnMeasure = detectOnMeasure;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        if (detectOnMeasure && height > 0) {
            maxHeight = Math.max(maxHeight, height);
            // Example: with maxHeight 1600, a height of 1100 is under 1200 (three quarters of
            // 1600), so the keyboard counts as shown and the bounds passed are 0, 0, width, 1100.
            notifyChange(height < maxHeight * 3 / 4, 0, 0, getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!detectOnMeasure) {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int rootHeight = getRootView().getHeight();
            // Example: with rootHeight 1920 and visible.bottom 1100, 820 pixels are covered, which
            // is more than 480, so the keyboard counts as shown; a root height of 0 before layout
            // always counts as hidden.
            notifyChange(rootHeight > 0 && rootHeight - visible.bottom > rootHeight / 4,
                    visible.top, visible.left, visible.right, visible.bottom);
        }
    }

    private void notifyChange(boolean visible, int top, int left, int right, int bottom) {
        // Repeated layouts with an unchanged state are ignored, so the callback fires once per
        // transition.
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            if (callback != null) {
                callback.onKeyboardChanged(visible, top, left, right, bottom);
            }
        }
    }
}
