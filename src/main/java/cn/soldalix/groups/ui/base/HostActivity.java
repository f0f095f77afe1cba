/*
 * Anything that can start an activity from an intent.
 */
package cn.soldalix.groups.ui.base;

import android.content.Intent;

/**
 * 可启动界面的宿主
 */
public interface HostActivity {
    void startActivity(Intent intent);
}
