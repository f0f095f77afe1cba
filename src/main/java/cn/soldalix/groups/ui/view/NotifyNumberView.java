/*
 * TextView for a badge count that sets the number as text and is visible only for positive values.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 红点上的数字，为 0 时隐藏
 */
public class NotifyNumberView extends TextView {

    public NotifyNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
        // Zero and negative counts both hide the view; the text is still updated.
        setVisibility(number > 0 ? VISIBLE : GONE);
    }
}
