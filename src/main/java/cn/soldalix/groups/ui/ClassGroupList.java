/*
 * Hosts ClassGroupListFragment for one class, given its number, id and name. createIntent writes
 * the three extras, and onCreate forwards the full bundle to the fragment only when there is no
 * saved state.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ClassGroupListFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 班级成员分组
 *
 */
public class ClassGroupList extends MGBaseFragmentActivity {

    /**
     * The group number comes first here, unlike CRMClientContactList.createIntent, which takes the
     * id first. All three are strings, so a swap would still compile.
     */
    public static Intent createIntent(Context context, String groupNumber, String groupId, String groupName) {
        Intent intent = new Intent(context, ClassGroupList.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        return intent;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Intent intent = getIntent();

        // Only a fresh start adds the fragment; recreation restores the existing one.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClassGroupListFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
