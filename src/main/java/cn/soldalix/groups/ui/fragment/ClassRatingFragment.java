/*
 * Title-only class rating screen: newInstance stores the Bundle as arguments, and getTitleResId
 * supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 班级评分
 */
public class ClassRatingFragment extends HostedScreenFragment {

    public static ClassRatingFragment newInstance(Bundle args) {
        ClassRatingFragment fragment = new ClassRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_class_rating;
    }
}
