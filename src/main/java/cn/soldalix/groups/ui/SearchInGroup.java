/*
 * Runs an in-group search screen by embedding SearchInGroupFragment in content_frame. The launch
 * Intent carries the group's id, number, name and type, and onCreate forwards the received extras
 * to the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SearchInGroupFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 群内搜索
 */
public class SearchInGroup extends MGBaseFragmentActivity {

    public static Intent buildSearchInGroupIntent(Context context, String groupId, String groupNumber, String groupName, String groupType) {
        // Each putExtra returns the same Intent, so the chain builds and returns one object
        // holding all four keys.
        return new Intent(context, SearchInGroup.class).putExtra("group_id", groupId)
                .putExtra("group_number", groupNumber).putExtra("group_name", groupName)
                .putExtra("group_type", groupType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SearchInGroupFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Only a fresh start adds the fragment; restoration supplies it otherwise.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
