package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 添加学校
 */
public class AddSchoolFragment extends TitleBarFragment {

    public static AddSchoolFragment newInstance(Bundle args) {
        AddSchoolFragment fragment = new AddSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_add_school);
    }
}
