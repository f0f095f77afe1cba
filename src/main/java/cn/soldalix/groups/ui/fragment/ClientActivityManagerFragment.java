/*
 * Title-only client activities screen: newInstance stores the given Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 客户活动
 */
public class ClientActivityManagerFragment extends HostedScreenFragment {

    public static ClientActivityManagerFragment newInstance(Bundle args) {
        ClientActivityManagerFragment fragment = new ClientActivityManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_client_activities;
    }
}
