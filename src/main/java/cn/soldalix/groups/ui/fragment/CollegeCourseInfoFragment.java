/*
 * Title-only course info screen: newInstance stores the given Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 课程信息
 */
public class CollegeCourseInfoFragment extends HostedScreenFragment {

    public static CollegeCourseInfoFragment newInstance(Bundle args) {
        CollegeCourseInfoFragment fragment = new CollegeCourseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_college_course_info;
    }
}
