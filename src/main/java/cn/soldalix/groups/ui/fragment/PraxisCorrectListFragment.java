package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 批改列表
 */
public class PraxisCorrectListFragment extends TitleBarFragment {

    public static PraxisCorrectListFragment newInstance(Bundle args) {
        PraxisCorrectListFragment fragment = new PraxisCorrectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_praxis_correct_list);
    }
}
