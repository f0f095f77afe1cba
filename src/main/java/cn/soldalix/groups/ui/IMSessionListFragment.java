/*
 * Session list screen built on HostedScreenFragment. newInstance makes a plain instance, and the
 * title comes from a string resource.
 */
package cn.soldalix.groups.ui;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 会话列表
 */
public class IMSessionListFragment extends HostedScreenFragment {

    public static IMSessionListFragment newInstance() {
        return new IMSessionListFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_im_sessions;
    }
}
