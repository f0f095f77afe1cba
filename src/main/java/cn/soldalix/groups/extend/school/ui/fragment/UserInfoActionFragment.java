/*
 * Hosted screen of actions on a group member. newInstance attaches the caller's Bundle as
 * arguments, and getTitleResId gives the host fragment its title.
 */
package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 群成员操作
 */
public class UserInfoActionFragment extends HostedScreenFragment {

    public static UserInfoActionFragment newInstance(Bundle args) {
        UserInfoActionFragment fragment = new UserInfoActionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_member_actions;
    }
}
