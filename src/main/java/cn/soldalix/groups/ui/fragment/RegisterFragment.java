/*
 * Register screen: the hosted-screen base does the work and this class only names the title.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 登记
 */
public class RegisterFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_register;
    }
}
