package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 选择话题
 */
public class SelectTopicFragment extends TitleBarFragment {

    public static SelectTopicFragment newInstance(String groupId, String groupNumber) {
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        args.putString("group_number", groupNumber);
        SelectTopicFragment fragment = new SelectTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_select_topic);
    }
}
