/*
 * Opens ModifyMobileFragment. newIntent stores a title and a group id as extras, and onCreate
 * reads the two strings back one by one and passes them as separate arguments instead of
 * forwarding the bundle.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ModifyMobileFragment;
import cn.mischool.hb.qdmy.R;

public class ModifyMobile extends MGBaseFragmentActivity {

    /**
     * Parameters come in as title then groupId, while onCreate passes group_id before title to
     * newInstance; the keys keep the two apart.
     */
    public static Intent newIntent(Context context, String title, String groupId) {
        Intent intent = new Intent(context, ModifyMobile.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();
        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState == null) {
            // getStringExtra yields null for a missing key, so an intent built without newIntent
            // passes nulls through.
            ft.add(R.id.content_frame,
                    ModifyMobileFragment.newInstance(
                            intent.getStringExtra("group_id"),
                            intent.getStringExtra("title"))).commit();
        }
    }

}
