/*
 * Title-only lesson statistics screen whose title comes from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 课时统计
 */
public class LessonStatisticsFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_lesson_statistics;
    }
}
