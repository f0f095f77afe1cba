package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 选择身份
 */
public class SelectIdentityFragment extends TitleBarFragment {

    public static SelectIdentityFragment newInstance(Bundle args) {
        SelectIdentityFragment fragment = new SelectIdentityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_select_identity);
    }
}
