/*
 * Edition-dependent switches the app queries: whether analytics is on, and whether the shop is
 * available for a given screen.
 */
package cn.soldalix.groups.logic;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 随版本变化的应用逻辑
 */
public interface AppLogic {
    boolean isAnalyticsEnabled();

    /** 是否开通商城（及其中的卡） */
    boolean isShopEnabled(Activity activity, Fragment fragment);
}
