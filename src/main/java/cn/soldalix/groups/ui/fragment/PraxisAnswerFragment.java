package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 答题
 */
public class PraxisAnswerFragment extends TitleBarFragment {

    public static PraxisAnswerFragment newInstance(Bundle args) {
        PraxisAnswerFragment fragment = new PraxisAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_praxis_answer);
    }
}
