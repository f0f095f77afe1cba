/*
 * Group notification screen: newIntent packs the group id, number, name and type as string extras,
 * and getTitleResId supplies the fixed title. Everything else is inherited.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 群的通知
 */
public class NotifyList extends HostedScreenFragment {

    /**
     * Any argument may be null. It is then stored as a null extra under its key.
     */
    public static Intent newIntent(Context context, String groupId, String groupNumber, String groupName, String groupType) {
        return NormalActivity.createIntent(context, NotifyList.class).putExtra("group_id", groupId)
                .putExtra("group_number", groupNumber).putExtra("group_name", groupName).putExtra("group_type", groupType);
    }

    @Override
    protected int getTitleResId() {
        return R.string.main_right_menu_filter_notification;
    }
}
