/*
 * Approval type screen built on the hosted-screen base, which provides everything but the title.
 * newInstance passes its Bundle through unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 审批类别
 */
public class SelectApprovalTypeFragment extends HostedScreenFragment {

    public static SelectApprovalTypeFragment newInstance(Bundle args) {
        SelectApprovalTypeFragment fragment = new SelectApprovalTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_approval_type;
    }
}
