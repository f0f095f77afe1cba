package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 发布审批
 */
public class PublishApprovalFragment extends TitleBarFragment {

    public static PublishApprovalFragment newInstance(Bundle args) {
        PublishApprovalFragment fragment = new PublishApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_publish_approval);
    }
}
