/*
 * School selection screen: the hosted-screen base does the work and this class sets the title. The
 * factory passes the caller's Bundle through as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择学校
 */
public class SelectSchoolListFragment extends HostedScreenFragment {

    public static SelectSchoolListFragment newInstance(Bundle args) {
        SelectSchoolListFragment fragment = new SelectSchoolListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_school;
    }
}
