/*
 * Hosts GroupManagerDragFragment as the only screen content. newIntent builds a bare launch intent
 * with no extras, and onCreate inflates content_frame and places a new fragment in it on first
 * creation only.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.GroupManagerDragFragment;
import cn.mischool.hb.qdmy.R;

public class GroupManagerDrag extends MGBaseFragmentActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, GroupManagerDrag.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // here again would stack a second copy.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, GroupManagerDragFragment.newInstance()).commit();
        }
    }

}
