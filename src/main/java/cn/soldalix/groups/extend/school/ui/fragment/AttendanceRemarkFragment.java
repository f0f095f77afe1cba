/*
 * Editing screen for an attendance remark. It reuses EditSingleTextFragment with the caller's
 * Bundle as arguments and only sets the title once the activity has been created.
 */
package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.EditSingleTextFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 考勤备注
 */
public class AttendanceRemarkFragment extends EditSingleTextFragment {

    public static AttendanceRemarkFragment newInstance(Bundle args) {
        AttendanceRemarkFragment fragment = new AttendanceRemarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_attendance_remark);
    }
}
