/*
 * Personal space screen; the hosted-screen base provides the content and this class only names the
 * title. newInstance attaches the given Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 个人空间
 */
public class PersonSpaceFragment extends HostedScreenFragment {

    public static PersonSpaceFragment newInstance(Bundle args) {
        PersonSpaceFragment fragment = new PersonSpaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_person_space;
    }
}
