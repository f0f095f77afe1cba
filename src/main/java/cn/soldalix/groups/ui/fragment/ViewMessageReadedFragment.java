/*
 * Screen listing the members who read a message. newInstance attaches the caller's Bundle as
 * arguments, and the title is screen_message_readers.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 查看已读成员
 */
public class ViewMessageReadedFragment extends HostedScreenFragment {

    public static ViewMessageReadedFragment newInstance(Bundle args) {
        ViewMessageReadedFragment fragment = new ViewMessageReadedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_message_readers;
    }
}
