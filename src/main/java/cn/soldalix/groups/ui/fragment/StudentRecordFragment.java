/*
 * Student record screen created by newInstance with the given Bundle as arguments; the title
 * resource is screen_student_record.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 学生档案
 */
public class StudentRecordFragment extends HostedScreenFragment {

    public static StudentRecordFragment newInstance(Bundle args) {
        StudentRecordFragment fragment = new StudentRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_student_record;
    }
}
