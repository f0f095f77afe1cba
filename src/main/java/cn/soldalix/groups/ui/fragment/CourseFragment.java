/*
 * Title-only course screen whose fixed title comes from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 群的课程
 */
public class CourseFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.course_title;
    }
}
