/*
 * Settings screen hosted in NormalActivity; createIntent opens it with the settings title string
 * as its "title" extra.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 设置
 */
public class Settings extends HostedScreenFragment {

    public static Intent createIntent(Context context) {
        return NormalActivity.createIntent(context, Settings.class).putExtra("title", context.getString(R.string.settings_title));
    }
}
