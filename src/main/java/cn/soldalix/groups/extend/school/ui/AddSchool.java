/*
 * Opens AddSchoolFragment with an optional school and a group name taken from the launch intent.
 * createIntent fills the extras, and onCreate hands the whole bundle to the fragment on a fresh
 * start only.
 */
package cn.soldalix.groups.extend.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.extend.school.logic.transport.data.SchoolData;
import cn.soldalix.groups.extend.school.ui.fragment.AddSchoolFragment;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.mischool.hb.qdmy.R;

/**
 * 添加学校
 * <p/>
 */
public class AddSchool extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, SchoolData.School school, String groupName) {
        Intent intent = new Intent(context, AddSchool.class);
        // A null school leaves "text" out entirely, so the fragment finds no such key at all
        // rather than an empty value.
        if (school != null) {
            intent.putExtra("text", school.toJson());
        }
        // Stored unconditionally, so a null groupName still yields a "group_name" entry that holds
        // null.
        intent.putExtra("group_name", groupName);
        return intent;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Intent intent = getIntent();

        // On recreation the earlier fragment comes back from saved state, so it is not added
        // twice.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, AddSchoolFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
