/*
 * Closes any Closeable, skipping null and swallowing every exception that close throws.
 */
package cn.soldalix.groups.utils;

import java.io.Closeable;

/**
 * 流操作
 */
public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // 关闭失败不影响结果
            }
        }
    }
}
