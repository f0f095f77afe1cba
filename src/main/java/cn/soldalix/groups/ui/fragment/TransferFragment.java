/*
 * Class transfer screen whose only behaviour here is returning screen_transfer as its title.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 转班
 */
public class TransferFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_transfer;
    }
}
