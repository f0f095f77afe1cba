/*
 * Title-only class category rating screen: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 班级分类评分
 */
public class ClassCategoryRatingFragment extends HostedScreenFragment {

    public static ClassCategoryRatingFragment newInstance(Bundle args) {
        ClassCategoryRatingFragment fragment = new ClassCategoryRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_class_category_rating;
    }
}
