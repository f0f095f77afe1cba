package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 拖动调整管理员顺序
 */
public class GroupManagerDragFragment extends TitleBarFragment {

    public static GroupManagerDragFragment newInstance() {
        return new GroupManagerDragFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_group_manager_drag);
    }
}
