package cn.soldalix.groups.ui;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 家校信箱
 */
public class SchoolMailBoxFragment extends TitleBarFragment {

    public static SchoolMailBoxFragment newInstance(Bundle args) {
        SchoolMailBoxFragment fragment = new SchoolMailBoxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_school_mailbox);
    }
}
