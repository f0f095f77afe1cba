package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 手动添加成员
 */
public class AddMemberManualInClassFragment extends TitleBarFragment {

    public static AddMemberManualInClassFragment newInstance(Bundle args) {
        AddMemberManualInClassFragment fragment = new AddMemberManualInClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_add_members_manual);
    }
}
