/*
 * Question detail screen on HostedScreenFragment, which provides all but the title. newInstance
 * hands the caller's Bundle over as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 题目详情
 */
public class PraxisDetailFragment extends HostedScreenFragment {

    public static PraxisDetailFragment newInstance(Bundle args) {
        PraxisDetailFragment fragment = new PraxisDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_praxis_detail;
    }
}
