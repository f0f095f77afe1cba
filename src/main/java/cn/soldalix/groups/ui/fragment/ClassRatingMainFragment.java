/*
 * Title-only main class rating screen: newInstance stores the Bundle as arguments; it shares its
 * title resource with ClassRatingFragment.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 班级评分主界面
 */
public class ClassRatingMainFragment extends HostedScreenFragment {

    public static ClassRatingMainFragment newInstance(Bundle args) {
        ClassRatingMainFragment fragment = new ClassRatingMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_class_rating;
    }
}
