package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 客户消息列表
 */
public class CRMClientMessageListFragment extends TitleBarFragment {

    public static CRMClientMessageListFragment newInstance(Bundle args) {
        CRMClientMessageListFragment fragment = new CRMClientMessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_crm_client_messages);
    }
}
