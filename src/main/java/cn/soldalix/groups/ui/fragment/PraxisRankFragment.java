/*
 * Answer ranking screen; the hosted-screen base supplies the content and only the title is set
 * here. The factory attaches the given Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 答题排名
 */
public class PraxisRankFragment extends HostedScreenFragment {

    public static PraxisRankFragment newInstance(Bundle args) {
        PraxisRankFragment fragment = new PraxisRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_praxis_rank;
    }
}
