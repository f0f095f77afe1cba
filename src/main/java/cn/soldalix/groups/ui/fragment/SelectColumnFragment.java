/*
 * Column selection screen on the hosted-screen base, which supplies all but the title. newInstance
 * attaches the given Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择分类
 */
public class SelectColumnFragment extends HostedScreenFragment {

    public static SelectColumnFragment newInstance(Bundle args) {
        SelectColumnFragment fragment = new SelectColumnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_column;
    }
}
