/*
 * Entry screen. It shows the app name, starts CoreService when someone is logged in, and, when
 * opened for a group, adds a GroupMenuFragment listing that group's menu. The menu is built twice
 * from the same inputs: once here only to decide whether to add the fragment, and again in the
 * fragment's getItems.
 */
package cn.soldalix.groups.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.util.List;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.services.CoreService;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.AppListFragment;
import cn.soldalix.groups.utils.ItemNavigator;

/**
 * 主界面；用户已登录时启动推送服务。带群打开时（group_id、group_number、group_name、group_type，
 * is_manager 为管理页）列出该群的菜单，点击由 ItemNavigator 打开，同应用中心的列表页。
 */
public class Main extends MGBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_frame);
        ((TextView) findViewById(R.id.title)).setText(R.string.app_name);
        UserInfo user = UserInfo.getCurrent();
        if (user != null) {
            startService(new Intent(this, CoreService.class));
        }
        Intent intent = getIntent();
        String groupNumber = intent.getStringExtra("group_number");
        // The fragment is added only on first creation, for a logged-in user, with a group_number
        // extra, and only when buildMenuItems returns non-null; otherwise the content frame stays
        // empty. user != null is tested before user.getUserId is reached, and is_manager defaults
        // to false.
        if (savedInstanceState == null && user != null && groupNumber != null && ItemNavigator.buildMenuItems(this,
                user.getUserId(), groupNumber, intent.getStringExtra("group_type"), intent.getBooleanExtra("is_manager", false)) != null) {
            // The whole extras bundle becomes the fragment's arguments, so the group fields reach
            // it under the same keys.
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
                    Fragment.instantiate(this, GroupMenuFragment.class.getName(), intent.getExtras())).commit();
        }
    }

    /** 群的菜单：ItemNavigator.buildMenuItems 的条目，点击同应用中心的列表页 */
    public static class GroupMenuFragment extends AppListFragment {

        @Override
        protected List<ContentManager.ChatItem> getItems() {
            // Uses the group fields AppListFragment holds, so its list matches the one checked in
            // onCreate only when those fields come from the same extras.
            return ItemNavigator.buildMenuItems(getActivity(), getUserId(), groupNumber, groupType, managerPage);
        }
    }
}
