/*
 * Hosts a single SelectTopicFragment inside the shared content_frame layout; callers build the
 * launch intent with createIntent, which stores the group id and number under the same keys
 * onCreate reads back to build the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectTopicFragment;
import cn.mischool.hb.qdmy.R;

public class SelectTopic extends MGBaseFragmentActivity {

    /**
     * The keys "group_id" and "group_number" must match the ones onCreate reads; a null argument
     * is stored and read back as null.
     */
    public static Intent createIntent(Context context, String groupId, String groupNumber) {
        Intent intent = new Intent(context, SelectTopic.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        return intent;
    }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         setContentView(R.layout.content_frame);

         FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
         Intent intent = getIntent();
         // Adds the fragment only on first creation; after a configuration change the fragment
         // manager restores the existing fragment, and adding another would stack a duplicate.
         if (savedInstanceState == null) {
             ft.add(R.id.content_frame, SelectTopicFragment.newInstance(intent.getStringExtra("group_id"), intent.getStringExtra("group_number")));
             ft.commit();
         }
     }
}
