/*
 * Hosted screen titled add-group that takes the caller's bundle unchanged as its arguments; only
 * the title is set here.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 添加班级
 */
public class AddGroupFragment extends HostedScreenFragment {

    public static AddGroupFragment newInstance(Bundle args) {
        AddGroupFragment fragment = new AddGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_add_group;
    }
}
