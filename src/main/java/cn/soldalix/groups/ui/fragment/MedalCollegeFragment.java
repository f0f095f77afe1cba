/*
 * Title-only medals screen: newInstance stores the given Bundle as arguments, and getTitleResId
 * supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 勋章
 */
public class MedalCollegeFragment extends HostedScreenFragment {

    public static MedalCollegeFragment newInstance(Bundle args) {
        MedalCollegeFragment fragment = new MedalCollegeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_medals;
    }
}
