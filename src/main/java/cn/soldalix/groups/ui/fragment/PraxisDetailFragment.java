package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 题目详情
 */
public class PraxisDetailFragment extends TitleBarFragment {

    public static PraxisDetailFragment newInstance(Bundle args) {
        PraxisDetailFragment fragment = new PraxisDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_praxis_detail);
    }
}
