/*
 * Approval publishing screen: HostedScreenFragment provides the behaviour and this class names the
 * title. The factory passes the given Bundle through unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 发布审批
 */
public class PublishApprovalFragment extends HostedScreenFragment {

    public static PublishApprovalFragment newInstance(Bundle args) {
        PublishApprovalFragment fragment = new PublishApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_publish_approval;
    }
}
