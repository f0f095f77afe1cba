/*
 * Shows SubscriberDetailFragment with the launch intent's extras; createIntent sets the group id
 * and number, and putText can add a text extra to that intent before it is started.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SubscriberDetailFragment;
import cn.mischool.hb.qdmy.R;

public class SubscriberDetail extends MGBaseFragmentActivity {

    /**
     * 创建Intent
     * @param groupId 组id
     * @param groupNumber 组号
     * @return Intent
     */
    public static Intent createIntent(Context context, String groupId, String groupNumber) {
        Intent intent = new Intent(context, SubscriberDetail.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        return intent;
    }

    /**
     * Because onCreate forwards the whole extras bundle, a "text" value added here is visible to
     * the fragment; if putText is not called, the bundle simply has no "text" key.
     */
    public static void putText(Intent intent, String text) {
        intent.putExtra("text", text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SubscriberDetailFragment.newInstance(getIntent().getExtras())).commit();
        }
    }
}
