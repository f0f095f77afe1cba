/*
 * Student evaluation screen. newInstance attaches the given Bundle as its arguments, and
 * getTitleResId supplies screen_student_evaluation as the title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 学生评价
 */
public class StudentEvaluateResultFragment extends HostedScreenFragment {

    public static StudentEvaluateResultFragment newInstance(Bundle args) {
        StudentEvaluateResultFragment fragment = new StudentEvaluateResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_student_evaluation;
    }
}
