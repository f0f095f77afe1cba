/*
 * Same app list, except each row's right text reads opened when its status is 1 and not opened
 * otherwise; clicks do nothing here.
 */
package cn.soldalix.groups.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.content.ContentManager;

/**
 * 应用中心的管理页：群的应用及是否已开通
 */
public class AppManageFragment extends AppListFragment {

    @Override
    protected String getItemText(ContentManager.ChatItem item) {
        return getString(item.getStatus() == 1 ? R.string.app_opened : R.string.app_not_opened);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
