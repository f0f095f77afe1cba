/*
 * Group member viewing screen on the hosted-screen base, which supplies all but the title.
 * newInstance creates it with no arguments.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 查看群成员
 */
public class SelectGroupToViewMembersFragment extends HostedScreenFragment {

    public static SelectGroupToViewMembersFragment newInstance() {
        return new SelectGroupToViewMembersFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_view_group_members;
    }
}
