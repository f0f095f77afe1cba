/*
 * Title-only timetable editing screen: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 编辑课程表
 */
public class GroupTimeTableEditFragment extends HostedScreenFragment {

    public static GroupTimeTableEditFragment newInstance(Bundle args) {
        GroupTimeTableEditFragment fragment = new GroupTimeTableEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_time_table_edit;
    }
}
