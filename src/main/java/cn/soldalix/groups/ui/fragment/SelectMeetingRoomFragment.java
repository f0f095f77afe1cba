package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 选择会议室
 */
public class SelectMeetingRoomFragment extends TitleBarFragment {

    public static SelectMeetingRoomFragment newInstance(Bundle args) {
        SelectMeetingRoomFragment fragment = new SelectMeetingRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_select_meeting_room);
    }
}
