/*
 * Notice summary screen: the shared hosted-screen base does everything except supply this title.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 通知汇总
 */
public class NoticeSummaryFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_notice_summary;
    }
}
