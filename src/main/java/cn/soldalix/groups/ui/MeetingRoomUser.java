/*
 * Opens MeetingRoomUserFragment for one category. newIntent stores category_id and title, and
 * onCreate forwards the launching intent's extras bundle, with both keys, to the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.MeetingRoomUserFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 会议室用户界面
 */
public class MeetingRoomUser extends MGBaseFragmentActivity {

    /**
     * Both arguments are strings, so swapping them at a call site compiles but files the title
     * under category_id.
     */
    public static Intent newIntent(Context context, String categoryId, String title) {
        Intent intent = new Intent(context, MeetingRoomUser.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adds the fragment only when the activity starts fresh; a restored activity already has
        // it back from the fragment manager.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, MeetingRoomUserFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
