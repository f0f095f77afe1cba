package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 客户活动
 */
public class ClientActivityManagerFragment extends TitleBarFragment {

    public static ClientActivityManagerFragment newInstance(Bundle args) {
        ClientActivityManagerFragment fragment = new ClientActivityManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_client_activities);
    }
}
