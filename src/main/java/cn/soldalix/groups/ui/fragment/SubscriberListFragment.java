/*
 * Public account list screen created by newInstance with the caller's Bundle as arguments; the
 * title is screen_subscribers.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 公共账号
 */
public class SubscriberListFragment extends HostedScreenFragment {

    public static SubscriberListFragment newInstance(Bundle args) {
        SubscriberListFragment fragment = new SubscriberListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_subscribers;
    }
}
