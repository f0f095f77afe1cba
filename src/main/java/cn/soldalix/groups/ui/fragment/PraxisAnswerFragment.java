/*
 * Answer screen built on the hosted-screen base, which supplies everything but the title.
 * newInstance passes the caller's Bundle through as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 答题
 */
public class PraxisAnswerFragment extends HostedScreenFragment {

    public static PraxisAnswerFragment newInstance(Bundle args) {
        PraxisAnswerFragment fragment = new PraxisAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_praxis_answer;
    }
}
