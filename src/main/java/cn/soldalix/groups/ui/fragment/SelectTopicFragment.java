/*
 * Screen for choosing a topic in a group. newInstance stores the group id and group number in a
 * new arguments Bundle under group_id and group_number, and the title comes from
 * screen_select_topic.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择话题
 */
public class SelectTopicFragment extends HostedScreenFragment {

    public static SelectTopicFragment newInstance(String groupId, String groupNumber) {
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        args.putString("group_number", groupNumber);
        SelectTopicFragment fragment = new SelectTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_topic;
    }
}
