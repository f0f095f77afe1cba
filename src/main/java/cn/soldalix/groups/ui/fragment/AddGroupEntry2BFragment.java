package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 添加班级
 */
public class AddGroupEntry2BFragment extends TitleBarFragment {

    public static AddGroupEntry2BFragment newInstance(Bundle args) {
        AddGroupEntry2BFragment fragment = new AddGroupEntry2BFragment();
        fragment.setArguments(args);
        return fragment;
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
