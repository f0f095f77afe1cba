package cn.soldalix.groups.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
     * 解析 "yyyy-MM-dd" 开头的日期，失败时为null
     */
    public static Date parseDate(Context context, String text) {
        try {
            return dateFormat().parse(text.trim());
        } catch (ParseException | RuntimeException e) {
            return null;
        }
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
}
