/*
 * Hosts CollegeCourseInfoFragment, passing it a message id, a category id and a title from the
 * launch intent. createIntent fills those three string extras, and onCreate forwards the whole
 * bundle to the fragment on a fresh start.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.CollegeCourseInfoFragment;
import cn.mischool.hb.qdmy.R;

public class CollegeCourseInfo extends MGBaseFragmentActivity {

    /**
     * Parameters arrive as (msgId, categoryId, title) but are stored in a different order. The
     * order of the putExtra calls does not matter to the bundle, so only the parameter order
     * matters to callers.
     */
    public static Intent createIntent(Context context, String msgId, String categoryId, String title) {

        Intent intent = new Intent(context, CollegeCourseInfo.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("title", title);
        intent.putExtra("msg_id", msgId);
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

        // Skipped when restoring, because the fragment manager brings back the previous fragment
        // with its arguments.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, CollegeCourseInfoFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
