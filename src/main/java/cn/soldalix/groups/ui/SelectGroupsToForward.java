/*
 * Opens the forward-target picker, SelectGroupsToForwardFragment in content_frame. Callers build
 * the Intent with the message id and source group number and may add a message type through
 * putMsgType. They then start the activity, whose extras go straight to the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectGroupsToForwardFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 选择群进行转发
 *
 */
public class SelectGroupsToForward extends MGBaseFragmentActivity {

    public static Intent buildSelectGroupsToForwardIntent(Context context, String msgId, String groupNumber) {
        return new Intent(context, SelectGroupsToForward.class).putExtra("msg_id", msgId)
                .putExtra("group_number", groupNumber);
    }

    /**
     * Must be called on the Intent before it starts the activity; onCreate reads the extras once,
     * so a later call has no effect on a running screen.
     */
    public static void putMsgType(Intent intent, String msgType) {
        intent.putExtra("msg_type", msgType) ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectGroupsToForwardFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Only a first start adds the fragment; recreation restores the existing one.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
