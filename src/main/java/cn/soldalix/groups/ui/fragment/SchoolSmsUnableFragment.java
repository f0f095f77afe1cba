package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 短信不可用
 */
public class SchoolSmsUnableFragment extends TitleBarFragment {

    public static SchoolSmsUnableFragment newInstance(Bundle args) {
        SchoolSmsUnableFragment fragment = new SchoolSmsUnableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_school_sms_unable);
    }
}
