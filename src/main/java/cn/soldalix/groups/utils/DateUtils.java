package cn.soldalix.groups.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的解析与格式化
 */
public final class DateUtils {

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    /**
     * 解析服务器的时间文本（yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd），无法解析时返回 null
     */
    public static Date parseDate(Context context, String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
            } catch (ParseException | RuntimeException e) {
                // 试下一种格式
            }
        }
        return null;
    }

    /**
     * 提交给服务器的日期
     */
    public static String formatDate(Context context, Date date) {
        return dateFormat().format(date);
    }

    /**
     * 界面上显示的日期
     */
    public static String formatDisplay(Context context, Date date) {
        return dateFormat().format(date);
    }

    /** 当天 0 点 */
    public static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 当天最后一毫秒 */
    public static Date endOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay(date));
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    /** 默认查询范围的开始：本月 1 日 */
    public static Date getBeginDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay(new Date()));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** 默认查询范围的结束：今天 */
    public static Date getEndDate() {
        return endOfDay(new Date());
    }
}
