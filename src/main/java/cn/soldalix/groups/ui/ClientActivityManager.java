/*
 * Hosts ClientActivityManagerFragment for one client group, identified by "group_number" alone.
 * createIntent writes that key, and onCreate passes the full extras bundle as the fragment's
 * arguments on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ClientActivityManagerFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 客户活动界面
 * <p/>
 */
public class ClientActivityManager extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String groupNumber) {
        Intent intent = new Intent(context, ClientActivityManager.class);
        // Stored even when null, so the key is present in every intent built here.
        intent.putExtra("group_number", groupNumber);
        return intent;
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

        // Fresh start only; a recreated activity keeps the fragment restored from saved state.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClientActivityManagerFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
