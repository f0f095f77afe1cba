/*
 * Launch point for TeacherEvaluateResultFragment, with the same four extras as the student
 * evaluation screens: contact id, sub title, group id and group number; onCreate passes the bundle
 * holding them to the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.TeacherEvaluateResultFragment;
import cn.mischool.hb.qdmy.R;

public class TeacherEvaluateResult  extends MGBaseFragmentActivity {

    /**
     * 创建Activity Intent
     *
     * @param contactId 联系人id
     * @return Intent
     */
    public static Intent createIntent(Context context, String contactId, String subTitle, String groupId, String groupNumber) {
        Intent i = new Intent(context, TeacherEvaluateResult.class);
        i.putExtra("contact_id", contactId);
        i.putExtra("sub_title", subTitle);
        i.putExtra("group_id", groupId);
        i.putExtra("group_number", groupNumber);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        // Adds the fragment only on first creation, since after a restart from saved state the
        // fragment manager restores it and a second add would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, TeacherEvaluateResultFragment.newInstance(getIntent()
                            .getExtras())).commit();
        }

    }
}
