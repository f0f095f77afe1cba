/*
 * Hosted screen for adding a group. It supplies only its title and a factory that takes no
 * arguments.
 */
package cn.soldalix.groups.extend.school.ui.fragment;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 添加班级
 */
public class AddClassFragment extends HostedScreenFragment {

    public static AddClassFragment newInstance() {
        return new AddClassFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_add_group;
    }
}
