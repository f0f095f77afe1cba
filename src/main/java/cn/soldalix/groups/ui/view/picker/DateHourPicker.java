package cn.soldalix.groups.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期和小时选择面板
 */
public class DateHourPicker extends DatePicker {

    private final NumberPicker hour;

    public DateHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hour = new NumberPicker(context);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        addView(hour);
    }

    @Override
    public void setDate(Date date) {
        super.setDate(date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
    }

    @Override
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(super.getDate());
        c.set(Calendar.HOUR_OF_DAY, hour.getValue());
        return c.getTime();
    }

    /** 为 false 时不显示小时，只选日期 */
    public void setHourEnabled(boolean enabled) {
        hour.setVisibility(enabled ? VISIBLE : GONE);
    }
}
