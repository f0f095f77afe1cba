/*
 * Hosts ClassRatingFragment for one class, identified by "group_number" and labelled by
 * "group_name". createIntent writes both extras, and onCreate passes the extras bundle as the
 * fragment's arguments on a fresh start.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ClassRatingFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 班级评分
 *
 */
public class ClassRating extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String groupNumber, String groupName) {
        Intent intent = new Intent(context, ClassRating.class);
        // Unlike ClassRatingMain, no "group_id" is written here, so the fragment gets only the
        // number and the name.
        intent.putExtra("group_number", groupNumber);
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

        // Skipped on recreation, because the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClassRatingFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
