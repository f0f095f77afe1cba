/*
 * Enables analytics and the shop unconditionally, ignoring the activity and fragment passed in.
 */
package cn.soldalix.groups.logic;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 默认应用逻辑：开启统计和商城
 */
public class DefaultAppLogic implements AppLogic {

    @Override
    public boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public boolean isShopEnabled(Activity activity, Fragment fragment) {
        return true;
    }
}
