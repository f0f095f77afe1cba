/*
 * Forward-to-groups screen built on HostedScreenFragment, which handles everything except the
 * title. The factory attaches the caller's Bundle unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择群进行转发
 */
public class SelectGroupsToForwardFragment extends HostedScreenFragment {

    public static SelectGroupsToForwardFragment newInstance(Bundle args) {
        SelectGroupsToForwardFragment fragment = new SelectGroupsToForwardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_forward_to_groups;
    }
}
