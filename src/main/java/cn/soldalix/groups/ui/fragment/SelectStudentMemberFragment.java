/*
 * Screen for picking students, built through newInstance with the caller's Bundle as its
 * arguments; getTitleResId returns R.string.screen_select_students as the title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择学生
 */
public class SelectStudentMemberFragment extends HostedScreenFragment {

    public static SelectStudentMemberFragment newInstance(Bundle args) {
        SelectStudentMemberFragment fragment = new SelectStudentMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_students;
    }
}
