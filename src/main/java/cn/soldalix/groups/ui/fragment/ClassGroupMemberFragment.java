/*
 * Title-only screen for one class group's members: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 班级成员分组成员
 */
public class ClassGroupMemberFragment extends HostedScreenFragment {

    public static ClassGroupMemberFragment newInstance(Bundle args) {
        ClassGroupMemberFragment fragment = new ClassGroupMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_class_group_member;
    }
}
