/*
 * Title-only contact detail screen whose fixed title comes from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 通讯录应用（1123）中一项的详情
 */
public class ContactFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_item_contacts;
    }
}
