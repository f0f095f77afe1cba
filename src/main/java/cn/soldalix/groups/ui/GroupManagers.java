/*
 * Shows GroupManagersFragment for one group. newIntent packs the group id, number, name and type
 * as string extras, and onCreate hands that whole extras bundle unchanged to the fragment, which
 * it adds to content_frame on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.GroupManagersFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 班级管理员
 */
public class GroupManagers extends MGBaseFragmentActivity {

    /**
     * All four values are strings, so the argument order decides which key each value lands under.
     */
    public static Intent newIntent(Context context, String groupId, String groupNumber,String groupName
            , String groupType) {
        Intent intent = new Intent(context, GroupManagers.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_type", groupType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();
        FragmentTransaction ft = fm.beginTransaction();
        // Skipped on recreation because the fragment manager restores the fragment it already
        // holds; adding again would put a duplicate in content_frame.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, GroupManagersFragment.newInstance(intent.getExtras())).commit();
        }
    }
}
