/*
 * Opens PraxisDetailFragment for one question. newIntent stores the question id, a selection flag
 * and a position, and onCreate forwards the typed extras bundle unchanged to the fragment on first
 * creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PraxisDetailFragment;
import cn.mischool.hb.qdmy.R;

public class PraxisDetail extends MGBaseFragmentActivity {

    /**
     * isSelected is a boolean and position is an int. These typed extras must be read with
     * getBooleanExtra and getIntExtra.
     */
    public static Intent newIntent(Context context, String questionId, boolean isSelected, int position) {
        Intent intent = new Intent(context, PraxisDetail.class);
        intent.putExtra("question_id", questionId);
        // Example: newIntent(ctx, "q1", true, 3) stores is_selected as true and position as 3
        // alongside question_id.
        intent.putExtra("is_selected", isSelected);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adds only on a fresh start; a recreated activity already holds the restored fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PraxisDetailFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
