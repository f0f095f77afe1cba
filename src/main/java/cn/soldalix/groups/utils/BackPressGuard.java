/*
 * Lets the fragment in content_frame veto the activity's back press.
 */
package cn.soldalix.groups.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.mischool.hb.qdmy.R;

/**
 * 返回键先交给当前界面处理
 */
public final class BackPressGuard {

    /**
     * Asks the fragment shown in content_frame, if it is a {@link BackPressHandler}, whether it
     * takes the back press.
     */
    public static boolean handleBackPressed(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Returns false when no fragment is there or it does not implement BackPressHandler; the
        // host then handles back itself.
        return fragment instanceof BackPressHandler && ((BackPressHandler) fragment).confirmExit();
    }
}
