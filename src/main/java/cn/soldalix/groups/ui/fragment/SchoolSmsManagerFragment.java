/*
 * School SMS screen; HostedScreenFragment provides the content and this class only sets the title.
 * The factory forwards the given Bundle unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 学校短信
 */
public class SchoolSmsManagerFragment extends HostedScreenFragment {

    public static SchoolSmsManagerFragment newInstance(Bundle args) {
        SchoolSmsManagerFragment fragment = new SchoolSmsManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_school_sms;
    }
}
