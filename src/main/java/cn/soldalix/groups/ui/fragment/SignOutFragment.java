/*
 * Sign-out screen whose only behaviour here is returning screen_sign_out as its title resource.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 课堂签退（cid、msg_id）
 */
public class SignOutFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_sign_out;
    }
}
