package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 学校短信
 */
public class SchoolSmsManagerFragment extends TitleBarFragment {

    public static SchoolSmsManagerFragment newInstance(Bundle args) {
        SchoolSmsManagerFragment fragment = new SchoolSmsManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_school_sms);
    }
}
