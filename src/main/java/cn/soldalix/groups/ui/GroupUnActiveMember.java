/*
 * Opens GroupUnActiveMemberFragment for one group. newIntent stores only the group number and
 * name, and onCreate forwards the intent's full extras bundle to the fragment, adding it to
 * content_frame once.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.GroupUnActiveMemberFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 群成员未激活列表
 */
public class GroupUnActiveMember extends MGBaseFragmentActivity {

    public static Intent newIntent(Context context, String groupNumber, String groupName) {
        Intent intent = new Intent(context, GroupUnActiveMember.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", groupName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();

        FragmentTransaction ft = fm.beginTransaction();
        // Guarded so a recreated activity keeps the fragment the manager restored instead of
        // getting a second one on top.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, GroupUnActiveMemberFragment.newInstance(intent.getExtras())).commit();
        }
    }
}
