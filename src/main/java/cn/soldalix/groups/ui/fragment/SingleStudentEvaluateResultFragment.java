/*
 * Per-student evaluation detail screen. newInstance attaches the caller's Bundle unchanged as
 * arguments, and getTitleResId returns screen_single_student_evaluation.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 学生的评价详情
 */
public class SingleStudentEvaluateResultFragment extends HostedScreenFragment {

    public static SingleStudentEvaluateResultFragment newInstance(Bundle args) {
        SingleStudentEvaluateResultFragment fragment = new SingleStudentEvaluateResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_single_student_evaluation;
    }
}
