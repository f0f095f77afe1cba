package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 查看课程表
 */
public class GroupTimeTableViewFragment extends TitleBarFragment {

    public static GroupTimeTableViewFragment newInstance(Bundle args) {
        GroupTimeTableViewFragment fragment = new GroupTimeTableViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_time_table);
    }
}
