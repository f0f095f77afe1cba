/*
 * Opens PraxisAnswerResultFragment for one message. newIntent builds an intent naming this
 * activity, and onCreate inflates content_frame and places the fragment there, built from the
 * launching intent's extras.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PraxisAnswerResultFragment;
import cn.mischool.hb.qdmy.R;

public class PraxisAnswerResult extends MGBaseFragmentActivity {

    /**
     * msg_id is the only extra and is forwarded to the fragment unchanged.
     */
    public static Intent newIntent(Context context, String msgId) {
        Intent intent = new Intent(context, PraxisAnswerResult.class);
        intent.putExtra("msg_id", msgId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only a fresh start adds the fragment; with a saved state the fragment manager has
        // restored it, and adding again would leave two copies.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PraxisAnswerResultFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
