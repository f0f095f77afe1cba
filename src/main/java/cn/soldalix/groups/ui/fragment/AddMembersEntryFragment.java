package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 添加成员界面的入口
 */
public class AddMembersEntryFragment extends TitleBarFragment {

    public static AddMembersEntryFragment newInstance(Bundle args) {
        AddMembersEntryFragment fragment = new AddMembersEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_add_members);
    }
}
