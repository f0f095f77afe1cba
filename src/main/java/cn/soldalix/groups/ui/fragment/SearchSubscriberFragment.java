/*
 * Subscriber search screen: the hosted-screen base does the work and this class sets the title.
 * The factory attaches the given Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 搜索公共账号
 */
public class SearchSubscriberFragment extends HostedScreenFragment {

    public static SearchSubscriberFragment newInstance(Bundle args) {
        SearchSubscriberFragment fragment = new SearchSubscriberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_search_subscriber;
    }
}
