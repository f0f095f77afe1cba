/*
 * Hosts ClassItemRatingFragment and gives it a title, a group id and a group number from the
 * launch intent. createIntent writes those three extras, and onCreate forwards the full bundle to
 * the fragment only on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ClassItemRatingFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 班级项目评分
 * <p/>
 */
public class ClassItemRating extends MGBaseFragmentActivity {
    /**
     * title comes first among three string parameters, so a swap with the ids would not be caught
     * at compile time.
     */
    public static Intent createIntent(Context context, String title, String groupId, String groupNumber) {
        Intent intent = new Intent(context, ClassItemRating.class);
        intent.putExtra("title", title);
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

        // A restored activity already has this fragment, so it is added only when
        // savedInstanceState is null.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClassItemRatingFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
