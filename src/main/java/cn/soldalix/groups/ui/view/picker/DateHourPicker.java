/*
 * A DateMinutePicker whose time part can be hidden.
 */
package cn.soldalix.groups.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期和时间（时、分）选择面板
 */
public class DateHourPicker extends DateMinutePicker {

    public DateHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 为 false 时不显示时间，只选日期 */
    public void setHourEnabled(boolean enabled) {
        // Hiding the time picker does not change getDate, which still applies its hour and minute.
        time.setVisibility(enabled ? VISIBLE : GONE);
    }
}
