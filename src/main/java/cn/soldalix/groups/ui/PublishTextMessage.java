/*
 * Hosts the text-publishing screen as a single fragment in the content_frame container. A caller
 * builds the launch Intent with buildPublishTextIntent. onCreate then hands that Intent's extras
 * to PublishTextFragment.newInstance, so the extra keys written here are the ones the fragment
 * reads.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PublishTextFragment;
import cn.mischool.hb.qdmy.R;

public class PublishTextMessage extends MGBaseFragmentActivity {

    /**
     * Any argument may be null; its key is still written, holding a null value.
     */
    public static Intent buildPublishTextIntent(Context context, String groupId, String groupNumber, String groupName, String groupType, String messageType) {
        Intent intent = new Intent(context, PublishTextMessage.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_type", groupType);
        intent.putExtra("message_type", messageType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = PublishTextFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Runs only on a first creation: after recreation the fragment manager restores the
        // earlier fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
