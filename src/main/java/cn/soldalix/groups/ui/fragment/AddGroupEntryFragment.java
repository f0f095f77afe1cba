/*
 * Hosted screen with the add-group title, created without any arguments.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 添加班级界面的入口
 */
public class AddGroupEntryFragment extends HostedScreenFragment {

    public static AddGroupEntryFragment newInstance() {
        return new AddGroupEntryFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_add_group;
    }
}
