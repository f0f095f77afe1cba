/*
 * Shows SelectSchoolListFragment in content_frame, seeded with a single school identifier passed
 * through the launch Intent's extras.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectSchoolListFragment;
import cn.mischool.hb.qdmy.R;

public class SelectSchoolList extends MGBaseFragmentActivity {
    /**
     * schoolId is stored under group_number, so the school identifier is read back from that key,
     * not from a school key.
     */
    public static Intent buildSelectSchoolListIntent(Context context,String schoolId) {
        Intent intent = new Intent(context, SelectSchoolList.class);
        intent.putExtra("group_number",schoolId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectSchoolListFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // On recreation the framework restores the fragment, so it is added only on a first start.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
