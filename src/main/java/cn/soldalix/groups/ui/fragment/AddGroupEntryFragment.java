package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 添加班级界面的入口
 */
public class AddGroupEntryFragment extends TitleBarFragment {

    public static AddGroupEntryFragment newInstance() {
        return new AddGroupEntryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_add_group);
    }
}
