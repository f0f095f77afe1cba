package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 教师评价
 */
public class TeacherEvaluateResultFragment extends TitleBarFragment {

    public static TeacherEvaluateResultFragment newInstance(Bundle args) {
        TeacherEvaluateResultFragment fragment = new TeacherEvaluateResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_teacher_evaluation);
    }
}
