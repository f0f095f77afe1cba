/*
 * Title-only item detail screen whose fixed title comes from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 应用列表中一项的详情
 */
public class DetailFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_item_detail;
    }
}
