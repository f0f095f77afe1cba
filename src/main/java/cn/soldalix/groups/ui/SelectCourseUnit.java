/*
 * Shows SelectCourseUnitFragment in content_frame for picking a textbook unit within one category.
 * The builder carries the group id, category id and a title, which onCreate passes to the fragment
 * unchanged.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectCourseUnitFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 选择课本单元
 *
 */
public class SelectCourseUnit extends MGBaseFragmentActivity {

    /**
     * Parameters come as groupId then categoryId; the keys are matched by name, so the order of
     * the putExtra calls does not matter.
     */
    public static Intent buildSelectCourseUnitIntent(Context context, String groupId, String categoryId,String title) {
        Intent intent = new Intent(context, SelectCourseUnit.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("group_id", groupId);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectCourseUnitFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A recreated activity already holds the fragment, so adding is limited to the first
        // start.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
