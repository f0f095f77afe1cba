/*
 * Public account messages screen. newInstance sets the caller's Bundle as arguments, and
 * getTitleResId returns screen_subscriber_messages for the title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 公共账号消息
 */
public class SubscriberMessageFragment extends HostedScreenFragment {

    public static SubscriberMessageFragment newInstance(Bundle args) {
        SubscriberMessageFragment fragment = new SubscriberMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_subscriber_messages;
    }
}
