package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 班级成员分组成员
 */
public class ClassGroupMemberFragment extends TitleBarFragment {

    public static ClassGroupMemberFragment newInstance(Bundle args) {
        ClassGroupMemberFragment fragment = new ClassGroupMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_class_group_member);
    }
}
