package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 客户信息
 */
public class CRMClientInfoFragment extends TitleBarFragment {

    public static CRMClientInfoFragment newInstance(Bundle args) {
        CRMClientInfoFragment fragment = new CRMClientInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_crm_client_info);
    }
}
