/*
 * Opens PraxisRankFragment for one message in a group. newIntent stores the group number, message
 * id and category id, and onCreate hands that extras bundle to the fragment it adds to
 * content_frame on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PraxisRankFragment;
import cn.mischool.hb.qdmy.R;

public class PraxisRank extends MGBaseFragmentActivity {

    /**
     * categoryId is stored under text. The fragment gets all three keys
     * through the forwarded extras.
     */
    public static Intent newIntent(Context context, String groupNumber, String msgId, String categoryId) {
        Intent intent = new Intent(context, PraxisRank.class);
        intent.putExtra("group_number", groupNumber);
        // All three are strings, so the argument order at the call site decides which key each one
        // lands under.
        intent.putExtra("msg_id", msgId);
        intent.putExtra("text", categoryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Skipped on recreation, since the manager restores the fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PraxisRankFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
