/*
 * Wraps the platform DatePicker in a PickerBase panel and converts between java.util.Date and the
 * picker's year, month and day fields.
 */
package cn.soldalix.groups.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择面板
 */
public class DatePicker extends PickerBase {

    private final android.widget.DatePicker picker;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new android.widget.DatePicker(context);
        addView(picker);
    }

    public void setDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar and the platform picker both count months from 0, so the month passes through
        // unchanged; the time of day is dropped.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so the result is 00:00:00.000 of the chosen day in the
        // default time zone.
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c.getTime();
    }

    /**
     * 为false时不能选今天以后的日期
     */
    public void setSelectFutureEnabled(boolean enabled) {
        if (!enabled) {
            // The limit is fixed at the moment of this call.
            picker.setMaxDate(System.currentTimeMillis());
        }
    }
}
