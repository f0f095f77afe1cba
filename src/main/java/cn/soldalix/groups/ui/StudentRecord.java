/*
 * Shows StudentRecordFragment in content_frame, built from the extras that createIntent sets: a
 * contact id and a group number, with no group id.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.StudentRecordFragment;
import cn.mischool.hb.qdmy.R;

public class StudentRecord extends MGBaseFragmentActivity {

    /**
     * 创建StudentRecord Activity Intent
     *
     * @param context      应用程序上下文
     * @param contactId      学生id
     * @param groupNumber  组号
     * @return Intent
     */
    public static Intent createIntent(Context context, String contactId, String groupNumber) {
        Intent intent = new Intent(context, StudentRecord.class);
        intent.putExtra("contact_id", contactId);
        intent.putExtra("group_number", groupNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        // Runs only on first creation; when the activity is recreated, the fragment manager
        // restores the fragment that was added here, so nothing is added twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, StudentRecordFragment.newInstance(getIntent().getExtras())).commit();
        }
    }
}
