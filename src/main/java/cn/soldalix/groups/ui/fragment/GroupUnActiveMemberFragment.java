/*
 * Title-only screen for inactive group members: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 群成员未激活列表
 */
public class GroupUnActiveMemberFragment extends HostedScreenFragment {

    public static GroupUnActiveMemberFragment newInstance(Bundle args) {
        GroupUnActiveMemberFragment fragment = new GroupUnActiveMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_unactive_members;
    }
}
