/*
 * Teacher evaluation screen. newInstance sets the caller's Bundle as arguments, and getTitleResId
 * supplies screen_teacher_evaluation for the title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 教师评价
 */
public class TeacherEvaluateResultFragment extends HostedScreenFragment {

    public static TeacherEvaluateResultFragment newInstance(Bundle args) {
        TeacherEvaluateResultFragment fragment = new TeacherEvaluateResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_teacher_evaluation;
    }
}
