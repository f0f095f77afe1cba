/*
 * Title-only group info screen whose fixed title comes from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 群资料
 */
public class GroupInfoFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_group_info;
    }
}
