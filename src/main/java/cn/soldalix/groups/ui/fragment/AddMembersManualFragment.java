/*
 * Hosted screen for adding members to one group by hand; newInstance stores the group id under
 * "group_id" in a fresh argument bundle.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 手动添加成员
 */
public class AddMembersManualFragment extends HostedScreenFragment {

    public static AddMembersManualFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        AddMembersManualFragment fragment = new AddMembersManualFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_add_members_manual;
    }
}
