/*
 * Title-only class member group list screen: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 班级成员分组
 */
public class ClassGroupListFragment extends HostedScreenFragment {

    public static ClassGroupListFragment newInstance(Bundle args) {
        ClassGroupListFragment fragment = new ClassGroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_class_group_list;
    }
}
