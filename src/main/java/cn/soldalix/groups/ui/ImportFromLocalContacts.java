/*
 * Opens ImportFromLocalContactsFragment with group details, a title and a local contacts group id.
 * newIntent chains putExtra calls on one intent, and onCreate forwards the resulting extras bundle
 * unchanged to the fragment on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ImportFromLocalContactsFragment;
import cn.mischool.hb.qdmy.R;

public class ImportFromLocalContacts extends MGBaseFragmentActivity {

    /**
     * localContactsGroupId is a long and has to be read back with getLongExtra.
     */
    public static Intent newIntent(Context context, String groupNumber, String groupName,String groupType
            , String title, long localContactsGroupId) {
        // Each putExtra returns the same Intent, so the chain builds and returns one object
        // holding all five extras.
        return new Intent(context, ImportFromLocalContacts.class)
                .putExtra("group_number", groupNumber)
                .putExtra("group_name", groupName)
                .putExtra("group_type", groupType)
                .putExtra("title", title)
                .putExtra("local_contacts_group_id", localContactsGroupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();

        FragmentTransaction ft = fm.beginTransaction();
        // Skipped on recreation, when the fragment manager reattaches the fragment it restored; a
        // second add would duplicate it.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ImportFromLocalContactsFragment.newInstance(intent.getExtras())).commit();
        }
    }
}
