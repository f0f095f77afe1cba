/*
 * Hosted screen for adding a school. newInstance attaches the caller's Bundle as arguments, and
 * getTitleResId gives the host fragment the title to show.
 */
package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 添加学校
 */
public class AddSchoolFragment extends HostedScreenFragment {

    public static AddSchoolFragment newInstance(Bundle args) {
        AddSchoolFragment fragment = new AddSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_add_school;
    }
}
