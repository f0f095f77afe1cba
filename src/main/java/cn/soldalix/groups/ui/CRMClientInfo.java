/*
 * Opens CRMClientInfoFragment for one client, keyed by "group_id" and "group_number". createIntent
 * chains those two extras, and onCreate passes the whole extras bundle on a fresh start.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.CRMClientInfoFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 客户信息
 * <p/>
 */
public class CRMClientInfo extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String groupId, String groupNumber) {
        // putExtra returns the intent itself, so the chain yields the same object built by new
        // Intent.
        return new Intent(context, CRMClientInfo.class)
                .putExtra("group_id", groupId)
                .putExtra("group_number", groupNumber);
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

        // Skipped on recreation, to avoid a second CRMClientInfoFragment in content_frame.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, CRMClientInfoFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
