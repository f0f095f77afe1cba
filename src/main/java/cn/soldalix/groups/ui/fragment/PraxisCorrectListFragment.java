/*
 * Correction list screen: the hosted-screen base does the work and this class supplies the title.
 * The factory passes its Bundle through unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 批改列表
 */
public class PraxisCorrectListFragment extends HostedScreenFragment {

    public static PraxisCorrectListFragment newInstance(Bundle args) {
        PraxisCorrectListFragment fragment = new PraxisCorrectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_praxis_correct_list;
    }
}
