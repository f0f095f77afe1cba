/*
 * Uses the same shell as AddGroup but with AddGroupEntry2BFragment. createIntent adds no extras,
 * and onCreate forwards whatever extras the intent carries, which is null when the caller adds
 * none.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.AddGroupEntry2BFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 添加班级
 * <p/>
 */
public class AddGroupEntry2B extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AddGroupEntry2B.class);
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

        // Fresh start only, because on recreation the earlier fragment is restored with its
        // arguments.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, AddGroupEntry2BFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
