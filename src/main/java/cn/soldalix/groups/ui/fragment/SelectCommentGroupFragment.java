/*
 * Comment group selection screen: the hosted-screen base does the work and only the title is set
 * here. The factory passes the caller's Bundle through as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择评论群
 */
public class SelectCommentGroupFragment extends HostedScreenFragment {

    public static SelectCommentGroupFragment newInstance(Bundle args) {
        SelectCommentGroupFragment fragment = new SelectCommentGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_comment_group;
    }
}
