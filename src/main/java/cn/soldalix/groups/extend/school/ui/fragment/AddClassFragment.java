package cn.soldalix.groups.extend.school.ui.fragment;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 添加班级
 */
public class AddClassFragment extends TitleBarFragment {

    public static AddClassFragment newInstance() {
        return new AddClassFragment();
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
