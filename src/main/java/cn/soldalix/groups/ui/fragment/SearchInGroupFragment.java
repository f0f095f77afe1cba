/*
 * In-group search screen on HostedScreenFragment, which supplies all but the title. newInstance
 * passes the caller's Bundle through as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 群内搜索
 */
public class SearchInGroupFragment extends HostedScreenFragment {

    public static SearchInGroupFragment newInstance(Bundle args) {
        SearchInGroupFragment fragment = new SearchInGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_search_in_group;
    }
}
