package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 公共账号消息
 */
public class SubscriberMessageFragment extends TitleBarFragment {

    public static SubscriberMessageFragment newInstance(Bundle args) {
        SubscriberMessageFragment fragment = new SubscriberMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_subscriber_messages);
    }
}
