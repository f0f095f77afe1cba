package cn.soldalix.groups.ui;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 会话列表
 */
public class IMSessionListFragment extends TitleBarFragment {

    public static IMSessionListFragment newInstance() {
        return new IMSessionListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_im_sessions);
    }
}
