/*
 * Displays the meeting-room picker SelectMeetingRoomFragment in content_frame for a given group
 * and time window. The builder records the group number and the start and end times, and onCreate
 * forwards them to the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectMeetingRoomFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 选择会议室
 *
 */
public class SelectMeetingRoom extends MGBaseFragmentActivity {

    /**
     * meetingTime is stored as start_time and endMeetingTime as end_time; both stay strings, so
     * their format is whatever the caller passes.
     */
    public static Intent buildSelectMeetingRoomIntent(Context context, String groupNumber, String meetingTime, String endMeetingTime) {
        Intent intent =  new Intent(context, SelectMeetingRoom.class);
        intent.putExtra("group_number",groupNumber);
        intent.putExtra("start_time", meetingTime);
        intent.putExtra("end_time", endMeetingTime);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectMeetingRoomFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Avoids stacking a second fragment when the activity is rebuilt from saved state.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
