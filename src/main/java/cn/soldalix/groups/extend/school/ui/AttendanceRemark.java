/*
 * Supplies AttendanceRemarkFragment to the EditSingleText screen through its createFragment hook,
 * building the fragment from the launch intent's extras.
 */
package cn.soldalix.groups.extend.school.ui;

import android.content.Context;
import android.content.Intent;

import cn.soldalix.groups.extend.school.ui.fragment.AttendanceRemarkFragment;
import cn.soldalix.groups.ui.EditSingleText;
import cn.soldalix.groups.ui.fragment.EditSingleTextFragment;

/**
 * 考勤备注
 */
public class AttendanceRemark extends EditSingleText {

    public static Intent createIntent(Context context) {
        return new Intent(context, AttendanceRemark.class);
    }

    @Override
    protected final EditSingleTextFragment createFragment(Intent intent) {
        // createIntent adds no extras, so unless the caller adds some, getExtras() returns null
        // and newInstance receives that null.
        return AttendanceRemarkFragment.newInstance(intent.getExtras());
    }
}
