/*
 * Static helpers over the default SharedPreferences for device and user settings. They cover the
 * UI language, the selected group, the device state, the bound band per user, the counts for the
 * shop red dot and unfinished orders, and users recorded under a tag. Every write uses apply, so a
 * read right after it sees the new value in memory while the disk write happens asynchronously.
 */
package cn.soldalix.groups.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.utils.JsonUtils2;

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

    /** 记下设备当前所在的群（群号） */
    public static void onGroupSelected(Context context, String groupNumber) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selected_group", groupNumber).apply();
    }

    /** 设备状态，0 为空闲 */
    public static void setState(Context context, int state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("state", state).apply();
    }

    /** 被踢下线：设备回到空闲，记下原因 */
    public static void onKickOut(Context context, String reason) {
        // Writes state 0 and the reason in one edit, so they are applied together.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("state", 0)
                .putString("kick_out_reason", reason).apply();
    }

    /**
     * 记录用户绑定的蓝牙设备；clear 为true时清除
     */
    public static void saveBoundDevice(Context context, DeviceInfo device, String userId, boolean clear) {
        // The key is per user, so each user keeps one bound device. Both clear and a null device
        // store an empty string, which is also getBandInfo's default, so a cleared device reads
        // the same as one never saved.
        String key = "band_" + userId;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, clear || device == null ? "" : JsonUtils2.getGson().toJson(device)).apply();
    }

    /**
     * 记录添加家长的结果（"1" 为已添加）
     */
    public static void saveStatus(Context context, String status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("status", status).apply();
    }

    /**
     * 用户绑定的设备（DeviceInfo 的JSON），没有时为""
     */
    public static String getBandInfo(Context context, String userId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("band_" + userId, "");
    }

    /**
     * Returns the same default preferences used by the direct calls above, so all these keys live
     * in one store.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** 商城红点上的数目 */
    public static int getShopRedotCount(Context context) {
        return prefs(context).getInt("shop_redot_count", 0);
    }

    public static void setShopRedotCount(Context context, int count) {
        prefs(context).edit().putInt("shop_redot_count", count).apply();
    }

    /** 未完成的订单数 */
    public static int getUnfinishedOrderCount(Context context) {
        return prefs(context).getInt("unfinished_order_count", 0);
    }

    /** 以 tag 记下用户的 id 和名字 */
    public static void recordUser(Context context, String userId, String name, String tag) {
        // The keys are built from tag: tag "teacher" writes "user_teacher" and
        // "user_name_teacher". A second call with the same tag overwrites both keys.
        prefs(context).edit().putString("user_" + tag, userId).putString("user_name_" + tag, name).apply();
    }
}
