package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 选择通讯录分组
 */
public class SelectLocalContactsGroupFragment extends TitleBarFragment {

    public static SelectLocalContactsGroupFragment newInstance(Bundle args) {
        SelectLocalContactsGroupFragment fragment = new SelectLocalContactsGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_select_contacts_group);
    }
}
