/*
 * Hosted screen showing a member's information in a group. newInstance attaches the caller's
 * Bundle as arguments, and getTitleResId gives the host fragment its title.
 */
package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 群成员信息
 */
public class UserInfoInGroupFragment extends HostedScreenFragment {

    public static UserInfoInGroupFragment newInstance(Bundle args) {
        UserInfoInGroupFragment fragment = new UserInfoInGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_member_info;
    }
}
