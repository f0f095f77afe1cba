/*
 * Shows IMSessionListFragment full screen. newIntent carries no extras, and the fragment is
 * created without arguments and added to content_frame only on the first onCreate.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.mischool.hb.qdmy.R;

public class IMSessionList extends MGBaseFragmentActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, IMSessionList.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A non-null savedInstanceState means the manager already restored the fragment, so
        // nothing is added.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, IMSessionListFragment.newInstance()).commit();
        }
    }

}
