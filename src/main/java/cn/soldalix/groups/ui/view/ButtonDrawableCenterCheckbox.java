/*
 * Checkbox that only displays a checked state, which code sets, because it takes neither clicks
 * nor focus.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 列表行中的勾选框：只显示状态，点击交给所在的行
 */
public class ButtonDrawableCenterCheckbox extends CheckBox {

    /**
     * Turning off clickable and focusable lets a tap on the row reach the list item instead of
     * toggling the box directly.
     */
    public ButtonDrawableCenterCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }
}
