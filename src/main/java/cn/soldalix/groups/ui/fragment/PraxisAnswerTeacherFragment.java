/*
 * Screen listing how students answered, on the hosted-screen base, which handles everything except
 * the title. newInstance attaches the caller's Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 学生答题情况
 */
public class PraxisAnswerTeacherFragment extends HostedScreenFragment {

    public static PraxisAnswerTeacherFragment newInstance(Bundle args) {
        PraxisAnswerTeacherFragment fragment = new PraxisAnswerTeacherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_praxis_answer_teacher;
    }
}
