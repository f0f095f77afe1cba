package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 学生的评价详情
 */
public class SingleStudentEvaluateResultFragment extends TitleBarFragment {

    public static SingleStudentEvaluateResultFragment newInstance(Bundle args) {
        SingleStudentEvaluateResultFragment fragment = new SingleStudentEvaluateResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_single_student_evaluation);
    }
}
