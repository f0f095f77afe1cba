package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 审批类别
 */
public class SelectApprovalTypeFragment extends TitleBarFragment {

    public static SelectApprovalTypeFragment newInstance(Bundle args) {
        SelectApprovalTypeFragment fragment = new SelectApprovalTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_approval_type);
    }
}
