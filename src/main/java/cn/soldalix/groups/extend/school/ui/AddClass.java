/*
 * Screen that hosts AddClassFragment in the single content_frame container. It is launched through
 * createIntent, which adds no extras, so the fragment is built with no arguments.
 */
package cn.soldalix.groups.extend.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.extend.school.ui.fragment.AddClassFragment;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.mischool.hb.qdmy.R;

/**
 * 添加班级
 * <p/>
 */
public class AddClass extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AddClass.class);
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

        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // earlier one from saved state, and adding again would stack a second copy in the same
        // container.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, AddClassFragment.newInstance());
            ft.commit();
        }
    }
}
