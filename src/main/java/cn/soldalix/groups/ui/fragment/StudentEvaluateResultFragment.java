package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 学生评价
 */
public class StudentEvaluateResultFragment extends TitleBarFragment {

    public static StudentEvaluateResultFragment newInstance(Bundle args) {
        StudentEvaluateResultFragment fragment = new StudentEvaluateResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_student_evaluation);
    }
}
