package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 选择群进行转发
 */
public class SelectGroupsToForwardFragment extends TitleBarFragment {

    public static SelectGroupsToForwardFragment newInstance(Bundle args) {
        SelectGroupsToForwardFragment fragment = new SelectGroupsToForwardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_forward_to_groups);
    }
}
