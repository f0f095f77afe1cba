package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 班级成员分组
 */
public class ClassGroupListFragment extends TitleBarFragment {

    public static ClassGroupListFragment newInstance(Bundle args) {
        ClassGroupListFragment fragment = new ClassGroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_class_group_list);
    }
}
