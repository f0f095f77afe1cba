/*
 * Shows ViewMessageReadedFragment in content_frame, built from the launching intent's extras as
 * they are; the caller must supply whatever keys the fragment reads.
 */
package cn.soldalix.groups.ui;

import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ViewMessageReadedFragment;
import cn.mischool.hb.qdmy.R;

public class ViewMessageReaded extends MGBaseFragmentActivity {

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.content_frame);

         // Skipped on recreation, when the earlier fragment is restored instead.
         if (savedInstanceState == null) {
             getSupportFragmentManager().beginTransaction()
                     .add(R.id.content_frame, ViewMessageReadedFragment.newInstance(getIntent().getExtras()))
                     .commit();
         }
     }
}
