/*
 * Title-only member audit screen whose fixed title comes from getTitleResId.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 成员审核
 */
public class MemberAuditFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_member_audit;
    }
}
