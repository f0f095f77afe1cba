package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 选择课本单元
 */
public class SelectCourseUnitFragment extends TitleBarFragment {

    public static SelectCourseUnitFragment newInstance(Bundle args) {
        SelectCourseUnitFragment fragment = new SelectCourseUnitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_select_course_unit);
    }
}
