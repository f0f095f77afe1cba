/*
 * Hosted screen for choosing an identity. newInstance attaches the caller's Bundle as arguments,
 * and getTitleResId gives the host fragment its title.
 */
package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 选择身份
 */
public class SelectIdentityFragment extends HostedScreenFragment {

    public static SelectIdentityFragment newInstance(Bundle args) {
        SelectIdentityFragment fragment = new SelectIdentityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_identity;
    }
}
