/*
 * Teacher encouragement screen. newInstance attaches the caller's Bundle as arguments, and
 * getTitleResId returns screen_teacher_encourage as the title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 老师鼓励
 */
public class TeacherEncourageFragment extends HostedScreenFragment {

    public static TeacherEncourageFragment newInstance(Bundle args) {
        TeacherEncourageFragment fragment = new TeacherEncourageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_teacher_encourage;
    }
}
