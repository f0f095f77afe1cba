package cn.soldalix.groups.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public final class DateUtils {

    /**
     * 解析服务器的时间文本（yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd），无法解析时返回 null
     */
    public static Date parseDate(Context context, String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }
}
