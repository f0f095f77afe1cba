/*
 * Hosts SelectReportFragment in content_frame. It is configured by a message id and a type string
 * that the builder puts into the launch Intent and onCreate forwards unchanged.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectReportFragment;
import cn.mischool.hb.qdmy.R;

public class SelectReport extends MGBaseFragmentActivity {

    /**
     * Writes msg_id and a plain type key; no group keys are set on this path.
     */
    public static Intent buildSelectReportIntent(Context context, String msgId, String type) {
        Intent intent = new Intent(context, SelectReport.class);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectReportFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Skips adding when saved state exists, since the fragment manager restores the earlier
        // fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
