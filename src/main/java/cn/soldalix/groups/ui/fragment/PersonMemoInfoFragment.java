/*
 * Memo detail screen: HostedScreenFragment does the work, and this class sets only the title. The
 * factory passes the caller's arguments through untouched.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 备忘详情
 */
public class PersonMemoInfoFragment extends HostedScreenFragment {

    public static PersonMemoInfoFragment newInstance(Bundle args) {
        PersonMemoInfoFragment fragment = new PersonMemoInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_person_memo;
    }
}
