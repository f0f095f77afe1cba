/*
 * Topic statistics screen whose only behaviour here is returning screen_topic_statistics as its
 * title.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 话题统计
 */
public class TopicStatisticsFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_topic_statistics;
    }
}
