/*
 * Hosts ClassRatingMainFragment, keyed by a group id and a group number. createIntent writes both
 * extras, and onCreate hands the extras bundle to the fragment only when no saved state exists.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ClassRatingMainFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 班级评分界面
 * <p/>
 */
public class ClassRatingMain extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String groupId, String groupNumber) {
        Intent intent = new Intent(context, ClassRatingMain.class);
        // Unlike ClassRating, no group name is passed; the fragment receives the id and the number
        // only.
        intent.putExtra("group_id", groupId);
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

        // On recreation the earlier fragment is restored, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClassRatingMainFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
