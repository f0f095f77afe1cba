package cn.ipipa.android.framework.util;

/**
 * Stand-in for the string helpers of the cn.ipipa.android framework library, which can't be had
 * here: only what the activities call.
 */
public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
