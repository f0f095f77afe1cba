/*
 * Title-only join group screen: newInstance stores the given Bundle as arguments, and
 * getTitleResId supplies the title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 加入群
 */
public class JoinGroupFragment extends HostedScreenFragment {

    public static JoinGroupFragment newInstance(Bundle args) {
        JoinGroupFragment fragment = new JoinGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_join_group;
    }
}
