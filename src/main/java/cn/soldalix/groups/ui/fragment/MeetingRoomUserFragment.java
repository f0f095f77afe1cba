/*
 * Title-only meeting room users screen: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 会议室用户
 */
public class MeetingRoomUserFragment extends HostedScreenFragment {

    public static MeetingRoomUserFragment newInstance(Bundle args) {
        MeetingRoomUserFragment fragment = new MeetingRoomUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_meeting_room_users;
    }
}
