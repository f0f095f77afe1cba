/*
 * Title-only screen for reordering managers; newInstance creates it without arguments, so the
 * title must come from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 拖动调整管理员顺序
 */
public class GroupManagerDragFragment extends HostedScreenFragment {

    public static GroupManagerDragFragment newInstance() {
        return new GroupManagerDragFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_group_manager_drag;
    }
}
