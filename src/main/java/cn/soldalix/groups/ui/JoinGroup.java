/*
 * Hosts JoinGroupFragment with whatever extras the launching intent carried. No newIntent is
 * defined here, so callers pick the keys themselves.
 */
package cn.soldalix.groups.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.JoinGroupFragment;
import cn.mischool.hb.qdmy.R;

public class JoinGroup extends MGBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();

        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState == null) {
            // getExtras returns null when the intent has no extras, and that null goes straight to
            // newInstance.
            ft.add(R.id.content_frame, JoinGroupFragment.newInstance(intent.getExtras())).commit();
        }
    }
}
