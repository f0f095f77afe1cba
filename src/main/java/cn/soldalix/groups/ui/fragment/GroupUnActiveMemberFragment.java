package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 群成员未激活列表
 */
public class GroupUnActiveMemberFragment extends TitleBarFragment {

    public static GroupUnActiveMemberFragment newInstance(Bundle args) {
        GroupUnActiveMemberFragment fragment = new GroupUnActiveMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_unactive_members);
    }
}
