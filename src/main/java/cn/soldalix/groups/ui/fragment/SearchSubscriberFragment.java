package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 搜索公共账号
 */
public class SearchSubscriberFragment extends TitleBarFragment {

    public static SearchSubscriberFragment newInstance(Bundle args) {
        SearchSubscriberFragment fragment = new SearchSubscriberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_search_subscriber);
    }
}
