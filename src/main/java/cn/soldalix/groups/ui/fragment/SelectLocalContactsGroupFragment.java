/*
 * Contacts group selection screen: the hosted-screen base provides all behaviour and this class
 * only sets the title. newInstance hands the given Bundle over as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 选择通讯录分组
 */
public class SelectLocalContactsGroupFragment extends HostedScreenFragment {

    public static SelectLocalContactsGroupFragment newInstance(Bundle args) {
        SelectLocalContactsGroupFragment fragment = new SelectLocalContactsGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_select_contacts_group;
    }
}
