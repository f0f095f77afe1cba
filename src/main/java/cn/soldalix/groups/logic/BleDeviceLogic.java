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
}
