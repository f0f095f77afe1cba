package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 会议室用户
 */
public class MeetingRoomUserFragment extends TitleBarFragment {

    public static MeetingRoomUserFragment newInstance(Bundle args) {
        MeetingRoomUserFragment fragment = new MeetingRoomUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_meeting_room_users);
    }
}
