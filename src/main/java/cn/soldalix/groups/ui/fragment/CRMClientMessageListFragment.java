/*
 * Title-only client message list screen: newInstance stores the Bundle as arguments, and
 * getTitleResId gives HostedScreenFragment its fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 客户消息列表
 */
public class CRMClientMessageListFragment extends HostedScreenFragment {

    public static CRMClientMessageListFragment newInstance(Bundle args) {
        CRMClientMessageListFragment fragment = new CRMClientMessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_crm_client_messages;
    }
}
