package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 在学校里添加班级
 */
public class AddClassInSchoolFragment extends TitleBarFragment {

    public static AddClassInSchoolFragment newInstance(Bundle args) {
        AddClassInSchoolFragment fragment = new AddClassInSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_add_class_in_school);
    }
}
