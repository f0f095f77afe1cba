package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 从手机通讯录导入
 */
public class ImportFromLocalContactsFragment extends TitleBarFragment {

    public static ImportFromLocalContactsFragment newInstance(Bundle args) {
        ImportFromLocalContactsFragment fragment = new ImportFromLocalContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_import_local_contacts);
    }
}
