/*
 * Opens one group's timetable in either an editing or a read-only fragment, chosen by the
 * edit_flag boolean that newIntent stores from isMaster. onCreate reads that flag back with a
 * default of false, so an intent built without the key gets the view fragment. The chosen fragment
 * receives the whole extras bundle, and back presses go to BackPressGuard first.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.utils.BackPressGuard;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.GroupTimeTableEditFragment;
import cn.soldalix.groups.ui.fragment.GroupTimeTableViewFragment;
import cn.mischool.hb.qdmy.R;

public class GroupTimeTable extends MGBaseFragmentActivity {

    /**
     * groupType is not put into the intent. Only group_id, group_number, group_name and
     * edit_flag reach the fragment.
     */
    public static Intent newIntent(Context context, String groupId, String groupNumber,String groupName
            , String groupType, boolean isMaster) {
        Intent intent = new Intent(context, GroupTimeTable.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", groupName);
        intent.putExtra("edit_flag", isMaster);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // When handleBackPressed returns true the press counts as consumed and the activity stays
        // open; only on false does the default back handling run.
        if (!BackPressGuard.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();
        FragmentTransaction ft = fm.beginTransaction();
        // Example: newIntent(..., true) yields GroupTimeTableEditFragment, and newIntent(...,
        // false) yields GroupTimeTableViewFragment.
        Fragment fragment = intent.getBooleanExtra("edit_flag", false) ?
                GroupTimeTableEditFragment.newInstance(intent.getExtras()) :
                GroupTimeTableViewFragment.newInstance(intent.getExtras());
        // The fragment built above is added only on first creation; after recreation the fragment
        // manager restores the one already attached.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment).commit();
        }
    }

}
