/*
 * Posts a high-importance notification when the account is signed out remotely, and opens the
 * Login screen on tap. One instance per process holds the application context. Every show reuses
 * the same notification id, so a newer kick-out replaces the older one.
 */
package cn.soldalix.groups.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.ui.Login;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 账号被踢下线时通知用户，点击通知去登录
 */
public class KickOutNotifier {

    private static final int NOTIFICATION_ID = 0x4b4f;

    private static KickOutNotifier instance;

    private final Context context;

    private KickOutNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized KickOutNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new KickOutNotifier(context);
        }
        return instance;
    }

    /** Shows the reason, or a default text when there is none. */
    public void show(String reason) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.push_kick_out_title);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a builder needs a channel id, so the "account" channel is
            // created before building. The channel's visible name is the kick-out title.
            manager.createNotificationChannel(new NotificationChannel("account", title,
                    NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, "account");
        } else {
            builder = new Notification.Builder(context);
        }
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing task.
        Intent login = new Intent(context, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(title)
                .setContentText(StringUtils.isEmpty(reason) ? context.getString(R.string.push_kick_out_text) : reason)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, login, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
