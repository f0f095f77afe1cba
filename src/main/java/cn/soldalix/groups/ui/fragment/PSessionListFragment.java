/*
 * Personal session list screen built on HostedScreenFragment, which handles everything but the
 * title. newInstance passes the caller's Bundle through as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 个人会话列表
 */
public class PSessionListFragment extends HostedScreenFragment {

    public static PSessionListFragment newInstance(Bundle args) {
        PSessionListFragment fragment = new PSessionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_person_sessions;
    }
}
