/*
 * Hosts ClassCategoryRatingFragment for one category within one group, identified by category id,
 * category name and group number. createIntent writes those three extras, and onCreate passes the
 * full extras bundle on a fresh start.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ClassCategoryRatingFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 班级分类评分
 * <p/>
 */
public class ClassCategoryRating extends MGBaseFragmentActivity {
    /**
     * All three values are strings, so swapped arguments would still compile. The order here is
     * category id, then category name, then group number.
     */
    public static Intent createIntent(Context context, String categoryId, String categoryName, String groupNumber) {
        Intent intent = new Intent(context, ClassCategoryRating.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("group_number", groupNumber);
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

        // Guards against a duplicate fragment when the activity is recreated.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClassCategoryRatingFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
