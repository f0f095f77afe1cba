/*
 * Hosted screen whose only setting is the apply title.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 申请
 */
public class ApplyFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_apply;
    }
}
