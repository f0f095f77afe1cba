package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 群内搜索
 */
public class SearchInGroupFragment extends TitleBarFragment {

    public static SearchInGroupFragment newInstance(Bundle args) {
        SearchInGroupFragment fragment = new SearchInGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_search_in_group);
    }
}
