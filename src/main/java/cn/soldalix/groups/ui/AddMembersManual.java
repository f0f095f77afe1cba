/*
 * Hosts AddMembersManualFragment and passes it only the "group_id" string from the launch intent,
 * not the whole extras bundle. No createIntent exists, so callers must put "group_id" themselves.
 */
package cn.soldalix.groups.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.AddMembersManualFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 手动添加成员
 *
 */
public class AddMembersManual extends MGBaseFragmentActivity {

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

        if (savedInstanceState == null) {
            // getStringExtra returns null when the key is missing, and that null goes straight to
            // newInstance.
            ft.add(R.id.content_frame, AddMembersManualFragment.newInstance(intent.getStringExtra("group_id")));
            ft.commit();
        }
    }
}
