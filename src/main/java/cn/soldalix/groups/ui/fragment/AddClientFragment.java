/*
 * Single-text edit screen whose only addition is the add-client title; newInstance passes the
 * caller's bundle through as its arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.utils.UIAction;

/**
 * 添加客户
 */
public class AddClientFragment extends EditSingleTextFragment {

    public static AddClientFragment newInstance(Bundle args) {
        AddClientFragment fragment = new AddClientFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_add_client);
    }
}
