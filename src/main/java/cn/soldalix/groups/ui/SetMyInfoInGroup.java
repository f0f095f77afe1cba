/*
 * Shows SetMyInfoInGroupFragment in the content_frame layout, built from the "group_id" and
 * "group_number" string extras of the launching intent; this class has no intent factory, so the
 * caller must put those keys itself.
 */
package cn.soldalix.groups.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SetMyInfoInGroupFragment;
import cn.mischool.hb.qdmy.R;

public class SetMyInfoInGroup extends MGBaseFragmentActivity {

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         setContentView(R.layout.content_frame);

         FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
         Intent intent = getIntent();
         // Skipped when restored from saved state, since the fragment manager brings back the
         // earlier fragment.
         if (savedInstanceState == null) {
             ft.add(R.id.content_frame, SetMyInfoInGroupFragment.newInstance(intent.getStringExtra("group_id"), intent.getStringExtra("group_number")));
             ft.commit();
         }
     }
}
