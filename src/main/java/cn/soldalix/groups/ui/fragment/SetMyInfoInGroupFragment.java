/*
 * Screen for the user's own details within one group. newInstance packs the group id and number
 * into the arguments under group_id and group_number, and the title is screen_my_info_in_group.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 我在群里的信息
 */
public class SetMyInfoInGroupFragment extends HostedScreenFragment {

    public static SetMyInfoInGroupFragment newInstance(String groupId, String groupNumber) {
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        args.putString("group_number", groupNumber);
        SetMyInfoInGroupFragment fragment = new SetMyInfoInGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_my_info_in_group;
    }
}
