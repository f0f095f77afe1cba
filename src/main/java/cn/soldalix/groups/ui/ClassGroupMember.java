/*
 * Hosts ClassGroupMemberFragment for a group that has a parent id, identified by group id, name
 * and number plus a subtitle. createIntent writes all five extras, and onCreate passes the whole
 * bundle to the fragment on a fresh start.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ClassGroupMemberFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 班级成员分组成员
 */
public class ClassGroupMember extends MGBaseFragmentActivity {

    /**
     * All five parameters are strings, so the compiler does not check their order (groupId,
     * groupName, groupNumber, parentId, subTitle). Each one is stored even when null.
     */
    public static Intent createIntent(Context context, String groupId, String groupName,
                                      String groupNumber, String parentId, String subTitle) {
        Intent intent = new Intent(context, ClassGroupMember.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("parent_id", parentId);
        intent.putExtra("sub_title", subTitle);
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

        // Skipped on recreation, so the restored fragment is not joined by a second copy.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClassGroupMemberFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
