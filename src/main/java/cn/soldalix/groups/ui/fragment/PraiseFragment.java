/*
 * A HostedScreenFragment whose only override supplies R.string.screen_praise as its title
 * resource.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 表扬
 */
public class PraiseFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_praise;
    }
}
