/*
 * Opens SingleStudentPraxisDetailFragment for one message and contact: createIntent stores the ids
 * and text as extras, and onCreate forwards the extras bundle unchanged to the fragment placed in
 * content_frame.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SingleStudentPraxisDetailFragment;
import cn.mischool.hb.qdmy.R;

public class SingleStudentPraxisDetail extends MGBaseFragmentActivity {

    /**
     * 创建Activity Intent
     *
     * @param contactId 联系人id
     * @return Intent
     */
    public static Intent createIntent(Context context, String msgId, String contactId,
                                      String content) {
        // The content argument is stored under the "sub_title" key rather than a key of its own,
        // so whatever reads "sub_title" from the bundle receives it.
        Intent i = new Intent(context, SingleStudentPraxisDetail.class);
        i.putExtra("msg_id", msgId);
        i.putExtra("contact_id", contactId);
        i.putExtra("sub_title", content);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SingleStudentPraxisDetailFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

}
