/*
 * Title-only screen for merging course units: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 合并课本单元
 */
public class MergeCourseUnitFragment extends HostedScreenFragment {

    public static MergeCourseUnitFragment newInstance(Bundle args) {
        MergeCourseUnitFragment fragment = new MergeCourseUnitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_merge_course_unit;
    }
}
