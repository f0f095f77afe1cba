/*
 * Hosts SchoolMailBoxFragment in the content_frame layout, passing it whatever extras the
 * launching Intent carries.
 */
package cn.soldalix.groups.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.mischool.hb.qdmy.R;

/**
 * 家校信箱入口
 *
 */
public class SchoolMailBox extends MGBaseFragmentActivity {
    /**
     * There is no builder here, so callers decide the extras; an Intent without extras makes
     * getExtras() return null, and the fragment factory receives that null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SchoolMailBoxFragment.newInstance(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }
}
