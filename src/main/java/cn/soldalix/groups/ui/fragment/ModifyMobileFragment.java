/*
 * Edit screen for a user's mobile number. The edit and save flow comes from EditUserInfoFragment;
 * this class only says which UserInfo2 field receives the entered text and which title to show.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.utils.UIAction;

/**
 * 修改手机号（参数 user_id、title）：保存到服务器后把新的号码放在"text"中返回
 */
public class ModifyMobileFragment extends EditUserInfoFragment {

    public static ModifyMobileFragment newInstance(String userId, String title) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("title", title);
        ModifyMobileFragment fragment = new ModifyMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the entered text into the mobile field of the UserInfo2 object that the base class
     * saves.
     */
    @Override
    protected void fill(UserInfo2 user, String text) {
        user.setMobile(text);
    }

    @Override
    protected void afterActivityCreated() {
        // A "title" argument takes priority, and without one the fixed mobile-number title is
        // shown. getArguments() must be non-null, so build this screen through newInstance.
        String title = getArguments().getString("title");
        if (title != null) {
            UIAction.setTitle(this, title);
        } else {
            UIAction.setTitle(this, R.string.screen_modify_mobile);
        }
    }
}
