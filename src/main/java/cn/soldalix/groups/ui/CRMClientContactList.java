/*
 * Shows ClientContactListFragment for one client group, identified by id, number and name.
 * createIntent chains the three extras, and onCreate forwards the full bundle as the fragment's
 * arguments when the activity is first created.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.architecture.crm.ClientContactListFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 客户联系人列表
 * <p/>
 */
public class CRMClientContactList extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String groupId, String groupNumber, String groupName) {
        // All three keys are written even when their values are null.
        return new Intent(context, CRMClientContactList.class)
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

        // On recreation the fragment manager restores the existing fragment, so adding one here
        // would duplicate it.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClientContactListFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
