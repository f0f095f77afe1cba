/*
 * Title-only group album screen whose fixed title comes from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 群相册
 */
public class GroupImagesFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.main_right_menu_filter_image;
    }
}
