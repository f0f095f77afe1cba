/*
 * Answer result screen; HostedScreenFragment provides the content and this class only names the
 * title. The factory forwards the given Bundle unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 答题结果
 */
public class PraxisAnswerResultFragment extends HostedScreenFragment {

    public static PraxisAnswerResultFragment newInstance(Bundle args) {
        PraxisAnswerResultFragment fragment = new PraxisAnswerResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_praxis_answer_result;
    }
}
