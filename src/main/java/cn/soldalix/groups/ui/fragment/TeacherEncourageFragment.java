package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 老师鼓励
 */
public class TeacherEncourageFragment extends TitleBarFragment {

    public static TeacherEncourageFragment newInstance(Bundle args) {
        TeacherEncourageFragment fragment = new TeacherEncourageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_teacher_encourage);
    }
}
