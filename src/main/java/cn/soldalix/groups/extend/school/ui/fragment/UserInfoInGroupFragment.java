package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 群成员信息
 */
public class UserInfoInGroupFragment extends TitleBarFragment {

    public static UserInfoInGroupFragment newInstance(Bundle args) {
        UserInfoInGroupFragment fragment = new UserInfoInGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_member_info);
    }
}
