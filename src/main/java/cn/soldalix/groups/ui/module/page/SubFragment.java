/*
 * Page for this item that extends HostedScreenFragment and returns screen_item_sub as its title
 * resource.
 */
package cn.soldalix.groups.ui.module.page;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 分项应用（1203）的页面
 */
public class SubFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_item_sub;
    }
}
