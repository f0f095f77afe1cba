/*
 * Opens PersonInfoFragment for a contact. newIntent stores the contact id, group number, title and
 * a from_person_space flag, and onCreate hands the extras bundle, flag included, to the fragment
 * it adds on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PersonInfoFragment;
import cn.mischool.hb.qdmy.R;

public class PersonInfo extends MGBaseFragmentActivity {

    /**
     * fromPersonSpace is a boolean extra, so it has to be read with getBooleanExtra.
     */
    public static Intent newIntent(Context context, String contactId, String groupNumber,
                                   String title, boolean fromPersonSpace) {
        Intent intent = new Intent(context, PersonInfo.class);
        // contactId, groupNumber and title are all strings, so the argument order at call sites
        // decides which key each one lands under.
        intent.putExtra("contact_id", contactId);
        intent.putExtra("title", title);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("from_person_space", fromPersonSpace);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Guarded so recreation keeps the restored fragment instead of adding a second one.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PersonInfoFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
