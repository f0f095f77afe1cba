/*
 * Opens PersonSpaceFragment for a contact in a group. newIntent files the contact, group, title,
 * avatar and type details as extras, and onCreate forwards the whole extras bundle to the
 * fragment, adding it to content_frame only when the activity is first created.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PersonSpaceFragment;
import cn.mischool.hb.qdmy.R;

public class PersonSpace extends MGBaseFragmentActivity {

    /**
     * Seven strings map to extras, avatarUrl to contact_avatar. Since every argument is a string,
     * their order decides the keys.
     */
    public static Intent newIntent(Context context, String contactId, String groupNumber,
                                   String groupId,String groupName, String title,String avatarUrl,String groupType) {
        // The putExtra calls run in a different order from the parameters, which has no effect
        // because each key is set exactly once.
        Intent intent = new Intent(context, PersonSpace.class);
        intent.putExtra("contact_id", contactId);
        intent.putExtra("title", title);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("contact_avatar", avatarUrl);
        intent.putExtra("group_type", groupType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // On recreation the fragment manager has already restored the fragment, so a second add
        // would duplicate it.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PersonSpaceFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
