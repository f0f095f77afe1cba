/*
 * Hosts CRMClientMoreInfoFragment for one client group, given by id, number and name. createIntent
 * chains the three extras, and onCreate forwards the extras bundle to the fragment on first
 * creation only.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.CRMClientMoreInfoFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 客户更多信息
 */
public class CRMClientMoreInfo extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String groupId, String groupNumber, String groupName) {
        // Uses the same three keys, in the same parameter order, as
        // CRMClientContactList.createIntent.
        return new Intent(context, CRMClientMoreInfo.class)
                .putExtra("group_id", groupId)
                .putExtra("group_number", groupNumber)
                .putExtra("group_name", groupName);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Intent intent = getIntent();

        // No fragment is added when state is being restored, because the old one is brought back.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, CRMClientMoreInfoFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
