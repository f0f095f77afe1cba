/*
 * Opens the video-publishing screen by placing PublishVideoFragment inside the content_frame
 * layout. buildPublishVideoIntent writes group_id, group_number, group_name, group_type and
 * message_type. onCreate passes the received extras straight to the fragment factory, so both
 * sides must agree on these keys.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PublishVideoFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 发布视频消息
 */
public class PublishVideoMessage extends MGBaseFragmentActivity {

    /**
     * Each argument lands under its own key; a null argument still leaves its key present with a
     * null value.
     */
    public static Intent buildPublishVideoIntent(Context context, String groupId, String groupNumber, String groupName, String groupType, String messageType) {
        Intent intent = new Intent(context, PublishVideoMessage.class);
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
        Fragment fragment = PublishVideoFragment.newInstance(getIntent().getExtras());

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A saved state means the system is rebuilding the activity and has already restored the
        // fragment, so the fragment is added only when the bundle is null.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
