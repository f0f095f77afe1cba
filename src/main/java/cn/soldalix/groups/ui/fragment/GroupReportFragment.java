/*
 * Title-only statistics report screen whose title comes from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 统计报表
 */
public class GroupReportFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_group_report;
    }
}
