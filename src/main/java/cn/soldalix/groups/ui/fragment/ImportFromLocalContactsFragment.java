/*
 * Title-only screen for importing phone contacts: newInstance stores the Bundle as arguments, and
 * getTitleResId supplies the fixed title.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 从手机通讯录导入
 */
public class ImportFromLocalContactsFragment extends HostedScreenFragment {

    public static ImportFromLocalContactsFragment newInstance(Bundle args) {
        ImportFromLocalContactsFragment fragment = new ImportFromLocalContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_import_local_contacts;
    }
}
