/*
 * Class group selection screen; HostedScreenFragment handles the content and this class names the
 * title. The factory forwards the caller's arguments as given.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择班级分组
 */
public class SelectClassGroupFragment extends HostedScreenFragment {

    public static SelectClassGroupFragment newInstance(Bundle args) {
        SelectClassGroupFragment fragment = new SelectClassGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_class_group;
    }
}
