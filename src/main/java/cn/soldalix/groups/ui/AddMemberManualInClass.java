/*
 * Hosts AddMemberManualInClassFragment for one class, identified by the "group_number" extra.
 * createIntent writes that single key, and onCreate passes the full extras bundle as the
 * fragment's arguments on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.AddMemberManualInClassFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 手动添加成员
 */
public class AddMemberManualInClass extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String groupNumber) {
        Intent intent = new Intent(context, AddMemberManualInClass.class);
        // The fragment receives the bundle as it is, so this key name must match the one the
        // fragment reads.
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

        // Skipped when restoring, because the fragment manager recreates the existing fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, AddMemberManualInClassFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
