package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 班级评分主界面
 */
public class ClassRatingMainFragment extends TitleBarFragment {

    public static ClassRatingMainFragment newInstance(Bundle args) {
        ClassRatingMainFragment fragment = new ClassRatingMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_class_rating);
    }
}
