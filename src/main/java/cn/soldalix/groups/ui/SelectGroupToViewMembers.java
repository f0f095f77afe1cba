/*
 * Shows SelectGroupToViewMembersFragment, the group-member viewing screen, in content_frame;
 * unlike the other screens here, it passes no extras to its fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectGroupToViewMembersFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 查看群成员
 */
public class SelectGroupToViewMembers extends MGBaseFragmentActivity
{

    public static Intent buildSelectGroupToViewMembersIntent(Context context ) {
        return new Intent(context, SelectGroupToViewMembers.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // newInstance takes no arguments, so any extras a caller adds to the Intent are ignored;
        // the builder adds none anyway.
        Fragment fragment = SelectGroupToViewMembersFragment.newInstance();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Guarded so a recreated activity does not receive a second fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
