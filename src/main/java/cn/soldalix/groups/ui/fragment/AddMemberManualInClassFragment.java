/*
 * Hosted screen with the manual-add-members title; newInstance passes the caller's bundle through
 * unchanged as its arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 手动添加成员
 */
public class AddMemberManualInClassFragment extends HostedScreenFragment {

    public static AddMemberManualInClassFragment newInstance(Bundle args) {
        AddMemberManualInClassFragment fragment = new AddMemberManualInClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_add_members_manual;
    }
}
