/*
 * Hosted screen titled add-group; newInstance attaches the given bundle as its arguments, and the
 * title comes from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 添加班级
 */
public class AddGroupEntry2BFragment extends HostedScreenFragment {

    public static AddGroupEntry2BFragment newInstance(Bundle args) {
        AddGroupEntry2BFragment fragment = new AddGroupEntry2BFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_add_group;
    }
}
