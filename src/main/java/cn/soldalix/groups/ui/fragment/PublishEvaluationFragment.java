/*
 * Evaluation publishing screen on the hosted-screen base, which handles everything except the
 * title. newInstance attaches the caller's Bundle unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 发布评价
 */
public class PublishEvaluationFragment extends HostedScreenFragment {

    public static PublishEvaluationFragment newInstance(Bundle args) {
        PublishEvaluationFragment fragment = new PublishEvaluationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_publish_evaluation;
    }
}
