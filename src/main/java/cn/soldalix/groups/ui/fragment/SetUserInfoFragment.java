/*
 * User info screen created by newInstance with the caller's Bundle as its arguments; getTitleResId
 * gives screen_set_user_info for the title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 用户信息
 */
public class SetUserInfoFragment extends HostedScreenFragment {

    public static SetUserInfoFragment newInstance(Bundle args) {
        SetUserInfoFragment fragment = new SetUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_set_user_info;
    }
}
