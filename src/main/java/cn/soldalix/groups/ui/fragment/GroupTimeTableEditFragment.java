package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 编辑课程表
 */
public class GroupTimeTableEditFragment extends TitleBarFragment {

    public static GroupTimeTableEditFragment newInstance(Bundle args) {
        GroupTimeTableEditFragment fragment = new GroupTimeTableEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_time_table_edit);
    }
}
