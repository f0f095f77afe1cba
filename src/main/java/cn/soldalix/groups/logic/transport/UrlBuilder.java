/*
 * Builds absolute request URLs from server paths and the base URL held in settings.
 */
package cn.soldalix.groups.logic.transport;

import cn.soldalix.groups.MGApp;

/**
 * 服务器地址拼接
 */
public class UrlBuilder {

    /**
     * 服务器地址，来自设置（见 MGApp.getBaseUrl）
     */
    public static String getBaseUrl() {
        return MGApp.getBaseUrl(MGApp.getAppContext());
    }

    /**
     * 把服务器上的路径（可带 String.format 参数）变成完整地址；已是完整地址的原样返回
     */
    public static String buildUrl(String path, Object... args) {
        // Formatting runs only when arguments are passed, so a path containing a literal % is left
        // untouched when passed alone.
        if (args != null && args.length > 0) {
            path = String.format(path, args);
        }
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = getBaseUrl();
        // Leaves exactly one slash at the join: base "B/" with path "a" or "/a" gives "B/a" either
        // way.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }
}
