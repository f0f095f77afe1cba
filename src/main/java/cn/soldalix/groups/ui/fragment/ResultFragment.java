/*
 * Detail screen for one result item; it has no factory, and the hosted-screen base handles all but
 * the title.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 结果应用（1142）中一项的详情
 */
public class ResultFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_item_result;
    }
}
