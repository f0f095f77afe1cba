/*
 * Hosted screen with the add-members title; newInstance passes the caller's bundle through
 * unchanged as its arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 添加成员界面的入口
 */
public class AddMembersEntryFragment extends HostedScreenFragment {

    public static AddMembersEntryFragment newInstance(Bundle args) {
        AddMembersEntryFragment fragment = new AddMembersEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_add_members;
    }
}
