package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 个人空间
 */
public class PersonSpaceFragment extends TitleBarFragment {

    public static PersonSpaceFragment newInstance(Bundle args) {
        PersonSpaceFragment fragment = new PersonSpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_person_space);
    }
}
