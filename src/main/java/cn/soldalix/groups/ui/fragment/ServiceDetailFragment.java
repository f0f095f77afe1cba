/*
 * Service detail screen whose only behaviour here is returning screen_service_detail as its title
 * resource.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 服务详情
 */
public class ServiceDetailFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_service_detail;
    }
}
