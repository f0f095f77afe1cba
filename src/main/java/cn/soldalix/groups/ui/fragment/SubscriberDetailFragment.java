package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 公共账号详情
 */
public class SubscriberDetailFragment extends TitleBarFragment {

    public static SubscriberDetailFragment newInstance(Bundle args) {
        SubscriberDetailFragment fragment = new SubscriberDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_subscriber_detail);
    }
}
