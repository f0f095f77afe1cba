/*
 * Static helpers that show a view, or hide it with GONE so it also stops taking layout space.
 */
package cn.soldalix.groups.utils;

import android.view.View;

/**
 * 显示和隐藏控件
 */
public final class ViewUtil {

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setGone(View view) {
        view.setVisibility(View.GONE);
    }
}
