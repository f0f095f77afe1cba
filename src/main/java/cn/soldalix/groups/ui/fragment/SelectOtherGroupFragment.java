/*
 * Other-group selection screen; HostedScreenFragment supplies the content and only the title is
 * chosen here. The factory attaches the caller's Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择其他群
 */
public class SelectOtherGroupFragment extends HostedScreenFragment {

    public static SelectOtherGroupFragment newInstance(Bundle args) {
        SelectOtherGroupFragment fragment = new SelectOtherGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_other_group;
    }
}
