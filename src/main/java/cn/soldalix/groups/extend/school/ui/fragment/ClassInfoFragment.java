/*
 * Hosted screen showing a class's information. newInstance attaches the caller's Bundle as
 * arguments, and getTitleResId gives the host fragment its title.
 */
package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 班级信息
 */
public class ClassInfoFragment extends HostedScreenFragment {

    public static ClassInfoFragment newInstance(Bundle args) {
        ClassInfoFragment fragment = new ClassInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_class_info;
    }
}
