package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 班级分类评分
 */
public class ClassCategoryRatingFragment extends TitleBarFragment {

    public static ClassCategoryRatingFragment newInstance(Bundle args) {
        ClassCategoryRatingFragment fragment = new ClassCategoryRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_class_category_rating);
    }
}
