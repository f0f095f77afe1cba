/*
 * Hosts AddGroupFragment in content_frame and passes along the launch intent's extras.
 * createIntent adds none, so the fragment's arguments are null unless the caller attaches extras
 * itself.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.AddGroupFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 添加班级
 *
 */
public class AddGroup extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AddGroup.class);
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

        // Skipped on recreation, because the fragment manager brings the earlier fragment back.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, AddGroupFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
