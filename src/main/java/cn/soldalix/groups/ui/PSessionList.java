/*
 * Opens PSessionListFragment for one user. newIntent stores the user id, and onCreate forwards the
 * extras bundle to the fragment, adding it to content_frame on first creation only.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PSessionListFragment;
import cn.mischool.hb.qdmy.R;

public class PSessionList extends MGBaseFragmentActivity {

    public static Intent newIntent(Context context, String userId) {
        Intent intent = new Intent(context, PSessionList.class);
        // The user id is filed under group_number, so whoever reads the forwarded bundle must look
        // under that key.
        intent.putExtra("group_number", userId);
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
            ft.add(R.id.content_frame, PSessionListFragment.newInstance(intent.getExtras())).commit();
        }
    }

}
