package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 编辑客户联系人信息
 */
public class CRMEditClientContactInfoFieldFragment extends TitleBarFragment {

    public static CRMEditClientContactInfoFieldFragment newInstance(Bundle args) {
        CRMEditClientContactInfoFieldFragment fragment = new CRMEditClientContactInfoFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_crm_edit_contact_field);
    }
}
