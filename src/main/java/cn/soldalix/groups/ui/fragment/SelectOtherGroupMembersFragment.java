/*
 * Screen for picking members of another group, built on the hosted-screen base, which provides
 * everything but the title. newInstance forwards the given Bundle unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择其他群的成员
 */
public class SelectOtherGroupMembersFragment extends HostedScreenFragment {

    public static SelectOtherGroupMembersFragment newInstance(Bundle args) {
        SelectOtherGroupMembersFragment fragment = new SelectOtherGroupMembersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_other_group_members;
    }
}
