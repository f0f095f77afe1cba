package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 学生答题情况
 */
public class PraxisAnswerTeacherFragment extends TitleBarFragment {

    public static PraxisAnswerTeacherFragment newInstance(Bundle args) {
        PraxisAnswerTeacherFragment fragment = new PraxisAnswerTeacherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_praxis_answer_teacher);
    }
}
