/*
 * Per-student practice detail screen. newInstance attaches the caller's Bundle unchanged as
 * arguments, and getTitleResId returns screen_single_student_praxis.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 学生的练习详情
 */
public class SingleStudentPraxisDetailFragment extends HostedScreenFragment {

    public static SingleStudentPraxisDetailFragment newInstance(Bundle args) {
        SingleStudentPraxisDetailFragment fragment = new SingleStudentPraxisDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_single_student_praxis;
    }
}
