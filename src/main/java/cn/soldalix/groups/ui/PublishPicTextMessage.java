/*
 * Opens PublishPicTextMessageFragment for a group. newIntent stores the group id, number, name,
 * type and message type, and onCreate forwards those extras unchanged to the fragment, which it
 * adds to content_frame on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PublishPicTextMessageFragment;
import cn.mischool.hb.qdmy.R;

/**
 *  发布图文消息
 */
public class PublishPicTextMessage extends MGBaseFragmentActivity {

    /**
     * All five arguments are strings, so their order decides the keys.
     */
    public static Intent newIntent(Context context, String groupId,
                                   String groupNumber,
                                   String groupName,
                                   String groupType, String msgType) {
        Intent intent = new Intent(context, PublishPicTextMessage.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_type", groupType);
        intent.putExtra("message_type", msgType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the framework restores saved fragments there from
        // savedInstanceState.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Guarded because a recreated activity already has the fragment restored by the manager;
        // adding again would stack a second copy in content_frame.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PublishPicTextMessageFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
