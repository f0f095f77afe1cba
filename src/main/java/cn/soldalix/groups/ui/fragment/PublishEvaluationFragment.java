package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 发布评价
 */
public class PublishEvaluationFragment extends TitleBarFragment {

    public static PublishEvaluationFragment newInstance(Bundle args) {
        PublishEvaluationFragment fragment = new PublishEvaluationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_publish_evaluation);
    }
}
