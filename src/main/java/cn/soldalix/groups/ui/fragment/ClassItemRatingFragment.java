/*
 * Title-only class item rating screen: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 班级项目评分
 */
public class ClassItemRatingFragment extends HostedScreenFragment {

    public static ClassItemRatingFragment newInstance(Bundle args) {
        ClassItemRatingFragment fragment = new ClassItemRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_class_item_rating;
    }
}
