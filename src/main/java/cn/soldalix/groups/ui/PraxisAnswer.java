/*
 * Opens PraxisAnswerFragment for one message in a group. newIntent stores group_number and msg_id,
 * and onCreate forwards the extras bundle to the fragment on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PraxisAnswerFragment;
import cn.mischool.hb.qdmy.R;

public class PraxisAnswer extends MGBaseFragmentActivity {

    /**
     * Both values are strings, so swapping the arguments still compiles but files each one under
     * the other's key.
     */
    public static Intent newIntent(Context context, String groupNumber, String msgId) {
        Intent intent = new Intent(context, PraxisAnswer.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("msg_id", msgId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Skipped when recreated, since the restored fragment is already attached.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PraxisAnswerFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
