/*
 * Screen shown when SMS cannot be used, built on the hosted-screen base, which handles everything
 * except the title. newInstance attaches the caller's Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 短信不可用
 */
public class SchoolSmsUnableFragment extends HostedScreenFragment {

    public static SchoolSmsUnableFragment newInstance(Bundle args) {
        SchoolSmsUnableFragment fragment = new SchoolSmsUnableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_school_sms_unable;
    }
}
