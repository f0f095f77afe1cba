package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 选择客户分类
 */
public class SelectCrmClientCategoryFragment extends TitleBarFragment {

    public static SelectCrmClientCategoryFragment newInstance(Bundle args) {
        SelectCrmClientCategoryFragment fragment = new SelectCrmClientCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_select_client_category);
    }
}
