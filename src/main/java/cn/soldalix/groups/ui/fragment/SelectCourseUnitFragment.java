/*
 * Course unit selection screen on HostedScreenFragment, which provides everything but the title.
 * newInstance hands the given Bundle over unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择课本单元
 */
public class SelectCourseUnitFragment extends HostedScreenFragment {

    public static SelectCourseUnitFragment newInstance(Bundle args) {
        SelectCourseUnitFragment fragment = new SelectCourseUnitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_course_unit;
    }
}
