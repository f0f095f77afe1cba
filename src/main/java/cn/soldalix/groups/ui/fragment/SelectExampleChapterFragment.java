/*
 * Chapter selection screen; the hosted-screen base provides the content and this class names the
 * title. newInstance passes the caller's Bundle through as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择章节
 */
public class SelectExampleChapterFragment extends HostedScreenFragment {

    public static SelectExampleChapterFragment newInstance(Bundle args) {
        SelectExampleChapterFragment fragment = new SelectExampleChapterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_chapter;
    }
}
