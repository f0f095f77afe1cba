/*
 * Topic list screen created by newInstance with the given Bundle as arguments; the title is
 * screen_topics.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 话题
 */
public class TopicListFragment extends HostedScreenFragment {

    public static TopicListFragment newInstance(Bundle args) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_topics;
    }
}
