/*
 * Hosts SubscriberListFragment in content_frame; createIntent carries no extras, so the fragment
 * gets whatever extras the starting intent happens to have.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SubscriberListFragment;
import cn.mischool.hb.qdmy.R;

public class SubscriberList extends MGBaseFragmentActivity {

    /**
     * 创建Intent
     * @param context 应用程序上下文
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SubscriberList.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        if (savedInstanceState == null) {
            // For an intent from createIntent, getExtras() returns null, so newInstance is passed
            // null here.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SubscriberListFragment.newInstance(getIntent().getExtras())).commit();
        }
    }
}
