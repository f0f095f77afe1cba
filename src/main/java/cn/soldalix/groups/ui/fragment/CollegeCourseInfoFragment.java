package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 课程信息
 */
public class CollegeCourseInfoFragment extends TitleBarFragment {

    public static CollegeCourseInfoFragment newInstance(Bundle args) {
        CollegeCourseInfoFragment fragment = new CollegeCourseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_college_course_info);
    }
}
