package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 查看群成员
 */
public class SelectGroupToViewMembersFragment extends TitleBarFragment {

    public static SelectGroupToViewMembersFragment newInstance() {
        return new SelectGroupToViewMembersFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_view_group_members);
    }
}
