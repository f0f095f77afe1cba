/*
 * Hosts SelectLocalContactsGroupFragment in content_frame, configured by the group number, name
 * and type that the builder puts into the launch Intent. onCreate hands those extras unchanged to
 * the fragment factory.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectLocalContactsGroupFragment;
import cn.mischool.hb.qdmy.R;

public class SelectLocalContactsGroup extends MGBaseFragmentActivity {

    public static Intent buildSelectLocalContactsGroupIntent(Context context, String groupNumber,String groupName,String groupType) {
        // No group_id key is written, only number, name and type; the chained putExtra calls all
        // modify and return the same Intent.
        return new Intent(context, SelectLocalContactsGroup.class).putExtra("group_number", groupNumber)
                .putExtra("group_name", groupName).putExtra("group_type", groupType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectLocalContactsGroupFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment is added on first creation only; recreation restores it.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
