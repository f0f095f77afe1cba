/*
 * School info screen on the hosted-screen base, which supplies everything but the title.
 * newInstance passes the caller's Bundle through as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 学校信息
 */
public class SchoolInfoFragment extends HostedScreenFragment {

    public static SchoolInfoFragment newInstance(Bundle args) {
        SchoolInfoFragment fragment = new SchoolInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_school_info;
    }
}
