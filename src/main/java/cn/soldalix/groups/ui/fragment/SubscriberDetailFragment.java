/*
 * Public account detail screen. newInstance sets the caller's Bundle as arguments, and
 * getTitleResId returns screen_subscriber_detail for the title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 公共账号详情
 */
public class SubscriberDetailFragment extends HostedScreenFragment {

    public static SubscriberDetailFragment newInstance(Bundle args) {
        SubscriberDetailFragment fragment = new SubscriberDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_subscriber_detail;
    }
}
