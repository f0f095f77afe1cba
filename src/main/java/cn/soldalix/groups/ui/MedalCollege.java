/*
 * Opens MedalCollegeFragment for a contact within a group. newIntent stores contact_id and
 * group_number as string extras, and onCreate adds the fragment to content_frame on first
 * creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.MedalCollegeFragment;
import cn.mischool.hb.qdmy.R;

public class MedalCollege extends MGBaseFragmentActivity {

    /**
     * The fragment receives both through the forwarded extras.
     */
    public static Intent newIntent(Context context, String contactId, String groupNumber) {
        Intent intent = new Intent(context, MedalCollege.class);
        intent.putExtra("contact_id", contactId);
        intent.putExtra("group_number", groupNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After a configuration change or process restore the manager brings back the earlier
        // fragment, so adding is limited to the first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, MedalCollegeFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
