/*
 * Launch point for SingleStudentEvaluateResultFragment: createIntent packs the contact id, sub
 * title, group id and group number as string extras, and onCreate passes that extras bundle as is
 * to the fragment it places in content_frame.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SingleStudentEvaluateResultFragment;
import cn.mischool.hb.qdmy.R;

public class SingleStudentEvaluateResult  extends MGBaseFragmentActivity {

    /**
     * 创建Activity Intent
     *
     * @param contactId 联系人id
     * @return Intent
     */
    public static Intent createIntent(Context  context, String contactId, String subTitle, String groupId, String groupNumber) {
        Intent i = new Intent(context, SingleStudentEvaluateResult.class);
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

        // A fresh fragment is added only when there is no saved state; on recreation the fragment
        // manager restores the old one, so adding it again here would put two copies in
        // content_frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SingleStudentEvaluateResultFragment.newInstance(getIntent()
                            .getExtras())).commit();
        }

    }
}
