package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 选择其他群的成员
 */
public class SelectOtherGroupMembersFragment extends TitleBarFragment {

    public static SelectOtherGroupMembersFragment newInstance(Bundle args) {
        SelectOtherGroupMembersFragment fragment = new SelectOtherGroupMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_select_other_group_members);
    }
}
