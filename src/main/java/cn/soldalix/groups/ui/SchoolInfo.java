/*
 * Shows school details for one group through SchoolInfoFragment placed in content_frame. The
 * builder packs group_id and group_name into the launch Intent, and onCreate forwards those extras
 * to the fragment unchanged.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SchoolInfoFragment;
import cn.mischool.hb.qdmy.R;

public class SchoolInfo extends MGBaseFragmentActivity {

    /**
     * The fragment receives the group's name under the group_name key.
     */
    public static Intent buildSchoolInfoIntent(
            Context context, String groupId, String groupName) {
        // Only two keys are set; group_number and group_type, which the publish and search
        // builders pass, are absent here.
        Intent intent = new Intent(context, SchoolInfo.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SchoolInfoFragment.newInstance(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Skipped on recreation because the fragment manager brings back the fragment added the
        // first time.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }
}
