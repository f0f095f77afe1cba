/*
 * Title-only client info screen: newInstance stores the given Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 客户信息
 */
public class CRMClientInfoFragment extends HostedScreenFragment {

    public static CRMClientInfoFragment newInstance(Bundle args) {
        CRMClientInfoFragment fragment = new CRMClientInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_crm_client_info;
    }
}
