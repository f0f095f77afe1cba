/*
 * Launch point for StudentEvaluateResultFragment; createIntent fills four string extras that
 * onCreate hands to the fragment as one bundle, so a key added in createIntent reaches the
 * fragment without any change here.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.StudentEvaluateResultFragment;
import cn.mischool.hb.qdmy.R;

public class StudentEvaluateResult  extends MGBaseFragmentActivity {

    /**
     * 创建Activity Intent
     *
     * @param contactId 联系人id
     * @return Intent
     */
    public static Intent createIntent(Context context, String contactId, String subTitle, String groupId, String groupNumber) {
        Intent i = new Intent(context, StudentEvaluateResult.class);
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

        // Guarded by the saved-state check so that on recreation, where the fragment manager
        // reinstates the earlier fragment, a second one is not added over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, StudentEvaluateResultFragment.newInstance(getIntent()
                            .getExtras())).commit();
        }

    }
}
