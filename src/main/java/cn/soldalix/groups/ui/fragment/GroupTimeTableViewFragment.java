/*
 * Title-only timetable viewing screen: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 查看课程表
 */
public class GroupTimeTableViewFragment extends HostedScreenFragment {

    public static GroupTimeTableViewFragment newInstance(Bundle args) {
        GroupTimeTableViewFragment fragment = new GroupTimeTableViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_time_table;
    }
}
