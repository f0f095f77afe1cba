/*
 * Home-school mailbox screen, built as an embedded fragment with no intent factory. newInstance
 * hands the caller's bundle over unchanged as the fragment's arguments.
 */
package cn.soldalix.groups.ui;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 家校信箱
 */
public class SchoolMailBoxFragment extends HostedScreenFragment {

    public static SchoolMailBoxFragment newInstance(Bundle args) {
        SchoolMailBoxFragment fragment = new SchoolMailBoxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_school_mailbox;
    }
}
