package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 修改手机号
 */
public class ModifyMobileFragment extends TitleBarFragment {

    public static ModifyMobileFragment newInstance(String groupId, String title) {
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        args.putString("title", title);
        ModifyMobileFragment fragment = new ModifyMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_modify_mobile);
    }
}
