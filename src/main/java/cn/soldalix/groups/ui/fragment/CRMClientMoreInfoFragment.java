/*
 * Title-only screen for more client info: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 客户更多信息
 */
public class CRMClientMoreInfoFragment extends HostedScreenFragment {

    public static CRMClientMoreInfoFragment newInstance(Bundle args) {
        CRMClientMoreInfoFragment fragment = new CRMClientMoreInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_crm_client_more_info;
    }
}
