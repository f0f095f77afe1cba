package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 合并课本单元
 */
public class MergeCourseUnitFragment extends TitleBarFragment {

    public static MergeCourseUnitFragment newInstance(Bundle args) {
        MergeCourseUnitFragment fragment = new MergeCourseUnitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_merge_course_unit);
    }
}
