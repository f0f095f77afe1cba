/*
 * Personal info screen on the hosted-screen base, which supplies all behaviour but the title.
 * newInstance hands the given Bundle over as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 个人信息
 */
public class PersonInfoFragment extends HostedScreenFragment {

    public static PersonInfoFragment newInstance(Bundle args) {
        PersonInfoFragment fragment = new PersonInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_person_info;
    }
}
