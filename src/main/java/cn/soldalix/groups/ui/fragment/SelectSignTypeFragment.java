package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 选择签到类型
 */
public class SelectSignTypeFragment extends TitleBarFragment {

    public static SelectSignTypeFragment newInstance(Bundle args) {
        SelectSignTypeFragment fragment = new SelectSignTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_select_sign_type);
    }
}
