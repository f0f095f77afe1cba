/*
 * Meeting room selection screen on the hosted-screen base, which does everything but the title.
 * newInstance passes its Bundle through unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择会议室
 */
public class SelectMeetingRoomFragment extends HostedScreenFragment {

    public static SelectMeetingRoomFragment newInstance(Bundle args) {
        SelectMeetingRoomFragment fragment = new SelectMeetingRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_meeting_room;
    }
}
