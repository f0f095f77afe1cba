/*
 * Title-only group managers screen: newInstance stores the Bundle as arguments, and getTitleResId
 * supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 班级管理员
 */
public class GroupManagersFragment extends HostedScreenFragment {

    public static GroupManagersFragment newInstance(Bundle args) {
        GroupManagersFragment fragment = new GroupManagersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_group_managers;
    }
}
