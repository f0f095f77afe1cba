/*
 * Hosted screen for adding a class within a school. newInstance attaches the caller's Bundle as
 * arguments, and getTitleResId gives the host fragment its title.
 */
package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 在学校里添加班级
 */
public class AddClassInSchoolFragment extends HostedScreenFragment {

    public static AddClassInSchoolFragment newInstance(Bundle args) {
        AddClassInSchoolFragment fragment = new AddClassInSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_add_class_in_school;
    }
}
