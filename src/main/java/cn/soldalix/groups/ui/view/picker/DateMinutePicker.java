/*
 * Extends the date panel with a title line and a 24-hour time picker. setDate and getDate combine
 * the parent's date with the picker's hour and minute.
 */
package cn.soldalix.groups.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期和时间（到分钟）选择面板
 */
public class DateMinutePicker extends DatePicker {

    protected final TimePicker time;
    private final TextView title;

    public DateMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        // Index 1 puts the title after PickerBase's button bar and above the date picker, giving
        // the order bar, title, date, time.
        addView(title, 1);
        time = new TimePicker(context);
        time.setIs24HourView(true);
        addView(time);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    @Override
    public void setDate(Date date) {
        super.setDate(date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
    }

    @Override
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(super.getDate());
        c.set(Calendar.HOUR_OF_DAY, time.getHour());
        // Seconds and milliseconds stay 0 because the parent's getDate returns midnight of the
        // chosen day.
        c.set(Calendar.MINUTE, time.getMinute());
        return c.getTime();
    }
}
