package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 班级项目评分
 */
public class ClassItemRatingFragment extends TitleBarFragment {

    public static ClassItemRatingFragment newInstance(Bundle args) {
        ClassItemRatingFragment fragment = new ClassItemRatingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_class_item_rating);
    }
}
