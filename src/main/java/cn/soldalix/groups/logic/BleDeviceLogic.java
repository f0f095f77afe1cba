package cn.soldalix.groups.logic;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 设备相关的本地设置
 */
public class BleDeviceLogic {

    public static final String KEY_LANGUAGE = "language";

    /**
     * The chosen UI language, or null for the system's.
     */
    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, null);
    }

    /** 设备状态，0 为空闲 */
    public static void setState(Context context, int state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("state", state).apply();
    }

    /** 被踢下线：设备回到空闲，记下原因 */
    public static void onKickOut(Context context, String reason) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("state", 0)
                .putString("kick_out_reason", reason).apply();
    }
}
