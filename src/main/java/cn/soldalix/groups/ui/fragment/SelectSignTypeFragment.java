/*
 * Sign-in type selection screen on HostedScreenFragment, which supplies all but the title.
 * newInstance attaches the given Bundle unchanged as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择签到类型
 */
public class SelectSignTypeFragment extends HostedScreenFragment {

    public static SelectSignTypeFragment newInstance(Bundle args) {
        SelectSignTypeFragment fragment = new SelectSignTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_sign_type;
    }
}
