/*
 * Shows TopicListFragment in content_frame and passes on the launching intent's extras untouched;
 * no intent factory is defined, so the caller decides which keys are set.
 */
package cn.soldalix.groups.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.TopicListFragment;
import cn.mischool.hb.qdmy.R;

public class TopicList extends MGBaseFragmentActivity {

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         setContentView(R.layout.content_frame);

         FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
         // Only without saved state; otherwise the restored fragment is kept.
         if (savedInstanceState == null) {
             ft.add(R.id.content_frame, TopicListFragment.newInstance(getIntent().getExtras()));
             ft.commit();
         }
     }
}
