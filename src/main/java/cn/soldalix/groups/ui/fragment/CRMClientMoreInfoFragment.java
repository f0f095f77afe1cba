package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 客户更多信息
 */
public class CRMClientMoreInfoFragment extends TitleBarFragment {

    public static CRMClientMoreInfoFragment newInstance(Bundle args) {
        CRMClientMoreInfoFragment fragment = new CRMClientMoreInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_crm_client_more_info);
    }
}
