/*
 * Null-tolerant string checks and conversions. Empty means null or length 0, and blank also covers
 * strings that trim to nothing. idEquals compares two ids.
 */
package cn.soldalix.groups.utils;

/**
 * 字符串工具
 */
public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // trim removes only characters up to U+0020, so a tab-and-space string is blank but a
        // full-width space is not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Null-safe equality. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** 作查询条件用：全角转半角（NFKC）并去掉首尾空白，null 为 "" */
    public static String normalize(String s) {
        return s == null ? "" : java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFKC).trim();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** 两个非空的 id 相同 */
    public static boolean idEquals(String a, String b) {
        // Besides null and empty, the literal text "null" never matches, even against itself. b
        // needs no check, because equals with null is false.
        return !isEmpty(a) && !"null".equals(a) && a.equals(b);
    }
}
