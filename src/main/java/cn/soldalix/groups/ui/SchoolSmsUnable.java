/*
 * Shows SchoolSmsUnableFragment in content_frame, with a title string carried as the title extra
 * as its only input.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SchoolSmsUnableFragment;
import cn.mischool.hb.qdmy.R;

public class SchoolSmsUnable extends MGBaseFragmentActivity {

    /**
     * Sets just the title key, so the fragment gets no group identifiers from this path.
     */
    public static Intent buildSchoolSmsUnableIntent(Context context,String title) {
        Intent intent = new Intent(context, SchoolSmsUnable.class);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SchoolSmsUnableFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Guarded so that a configuration change, which restores the existing fragment, does not
        // add a duplicate on top.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
