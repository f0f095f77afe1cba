package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 答题结果
 */
public class PraxisAnswerResultFragment extends TitleBarFragment {

    public static PraxisAnswerResultFragment newInstance(Bundle args) {
        PraxisAnswerResultFragment fragment = new PraxisAnswerResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_praxis_answer_result);
    }
}
