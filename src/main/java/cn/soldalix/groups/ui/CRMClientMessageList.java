/*
 * Hosts CRMClientMessageListFragment for one client group. createIntent records the group's id,
 * number, name and type, and onCreate gives the fragment the full extras bundle only when no saved
 * state exists.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.CRMClientMessageListFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 客户消息列表
 * <p/>
 */
public class CRMClientMessageList extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String groupId, String groupNumber, String groupName, String groupType) {
        Intent intent = new Intent(context, CRMClientMessageList.class);

        // Each of the four keys is set even when its value is null, so the fragment always finds
        // them present in intents built here.
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_type", groupType);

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

        // A restored activity keeps its recreated fragment, and adding another would stack two
        // fragments in the container.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, CRMClientMessageListFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
