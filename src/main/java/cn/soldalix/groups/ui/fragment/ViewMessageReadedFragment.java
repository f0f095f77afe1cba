package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 查看已读成员
 */
public class ViewMessageReadedFragment extends TitleBarFragment {

    public static ViewMessageReadedFragment newInstance(Bundle args) {
        ViewMessageReadedFragment fragment = new ViewMessageReadedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_message_readers);
    }
}
