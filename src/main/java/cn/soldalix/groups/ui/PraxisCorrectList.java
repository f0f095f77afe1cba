/*
 * Opens PraxisCorrectListFragment for a praxis and question pair. newIntent stores praxis_id,
 * question_id, type and the title, and onCreate forwards the extras bundle to the fragment on
 * first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PraxisCorrectListFragment;
import cn.mischool.hb.qdmy.R;

public class PraxisCorrectList extends MGBaseFragmentActivity {

    /**
     * title goes under text. All four reach the fragment as strings.
     */
    public static Intent newIntent(Context context, String praxisId, String questionId, String type, String title) {
        // Parameters run praxisId, questionId, type, title, so a caller who passes the title third
        // would file it under type.
        Intent intent = new Intent(context, PraxisCorrectList.class);
        intent.putExtra("praxis_id", praxisId);
        intent.putExtra("question_id", questionId);
        intent.putExtra("text", title);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Guarded against recreation, when the fragment manager reattaches the earlier fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PraxisCorrectListFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
