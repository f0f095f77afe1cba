/*
 * The badge follows the app's notifications, so update acts only when hiding it; with show true
 * nothing is changed.
 */
package cn.soldalix.groups.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 桌面角标：随应用的通知显示
 */
public final class BadgeHelper {

    /**
     * false clears the badge by removing the app's notifications.
     */
    public static void update(Context context, boolean show) {
        if (!show) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
