/*
 * Hosts AddGroupEntryFragment, built with no arguments. There is no createIntent here, so callers
 * construct their own Intent for this class.
 */
package cn.soldalix.groups.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.AddGroupEntryFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 添加班级界面的入口
 * <p/>
 */
public class AddGroupEntry extends MGBaseFragmentActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A restored instance keeps its recreated fragment, and adding again would place two in
        // content_frame.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, AddGroupEntryFragment.newInstance());
            ft.commit();
        }
    }
}
