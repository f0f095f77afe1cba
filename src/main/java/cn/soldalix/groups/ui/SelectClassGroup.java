/*
 * Presents SelectClassGroupFragment in content_frame. buildSelectClassGroupIntent stores the
 * group's id, number and name plus a message type, and onCreate hands those extras unchanged to
 * the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectClassGroupFragment;
import cn.mischool.hb.qdmy.R;

public class SelectClassGroup extends MGBaseFragmentActivity {

    /**
     * Unlike the publish builders it sets no group_type key; message_type is stored exactly as
     * given.
     */
    public static Intent buildSelectClassGroupIntent(Context context, String groupId, String groupNumber, String groupName, String messageType) {
        Intent intent = new Intent(context, SelectClassGroup.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", groupName);
        intent.putExtra("message_type", messageType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectClassGroupFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // On recreation the framework restores the fragment, so this add runs only for a new
        // activity.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }

}
