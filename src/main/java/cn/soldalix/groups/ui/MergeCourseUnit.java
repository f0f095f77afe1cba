/*
 * Opens MergeCourseUnitFragment for a group and category. newIntent stores group_id, category_id
 * and title, and onCreate forwards that extras bundle unchanged when adding the fragment to
 * content_frame on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.MergeCourseUnitFragment;
import cn.mischool.hb.qdmy.R;

public class MergeCourseUnit extends MGBaseFragmentActivity {

    /**
     * Every value is a string, so mixing up the arguments still compiles but files values under the
     * wrong keys.
     */
    public static Intent newIntent(Context context, String groupId, String categoryId, String title) {
        // The order of the putExtra calls does not matter, since each value sits under its own
        // key.
        Intent intent = new Intent(context, MergeCourseUnit.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();

        // A recreated activity keeps the fragment restored by the manager; adding again would
        // stack a duplicate in content_frame.
        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, MergeCourseUnitFragment.newInstance(intent.getExtras())).commit();
        }
    }

}
