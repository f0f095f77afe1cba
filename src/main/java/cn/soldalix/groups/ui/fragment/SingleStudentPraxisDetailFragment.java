package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 学生的练习详情
 */
public class SingleStudentPraxisDetailFragment extends TitleBarFragment {

    public static SingleStudentPraxisDetailFragment newInstance(Bundle args) {
        SingleStudentPraxisDetailFragment fragment = new SingleStudentPraxisDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_single_student_praxis);
    }
}
