/*
 * Entry screen for adding members to one group, hosting AddMembersEntryFragment. createIntent
 * packs the group's id, number, name and type, plus an optional list of ids. onCreate hands the
 * whole bundle to the fragment on a fresh start. The four group fields are always written, even
 * when null.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.AddMembersEntryFragment;
import cn.mischool.hb.qdmy.R;

import java.util.ArrayList;

/**
 * 添加成员界面的入口
 */
public class AddMembersEntry extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String groupId, String groupNumber,
                                      String groupName, String groupType, ArrayList<String> filterIds) {
        Intent intent = new Intent(context, AddMembersEntry.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_type", groupType);
        // Both a null and an empty list leave "filter_ids" out; an empty ArrayList, for example,
        // yields no key at all. The fragment therefore never receives an empty list from this
        // method.
        if (filterIds != null && !filterIds.isEmpty()) {
            intent.putExtra("filter_ids", filterIds);
        }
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

        // Only the first creation adds the fragment, because a recreated activity already has one
        // restored.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, AddMembersEntryFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
