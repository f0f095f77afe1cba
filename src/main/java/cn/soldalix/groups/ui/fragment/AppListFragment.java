/*
 * Lists a group's apps from the local database, with the app name on the left and getItemText on
 * the right. Clicks go to ItemNavigator with the group details and this fragment as the callback,
 * and the navigator's server replies come back through onCustomResponse. Subclasses change the
 * rows through getItems and getItemText.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldalix.SimpleAutowire;

import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.AuditSubmitter;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.adapter.ContentAdapter;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.ItemNavigator;

/**
 * 应用中心的列表页：本地库中群的应用，点击由 ItemNavigator 打开。未开通的应用先申请开通（265），
 * 申请提交后打开（openItem）；管理者的 1005 先查询（3870），得到回复后打开列表。
 */
public class AppListFragment extends TitleBarFragment implements AdapterView.OnItemClickListener, FragmentCallback {

    @SimpleAutowire("group_id")
    protected String groupId;

    @SimpleAutowire("group_number")
    protected String groupNumber;

    @SimpleAutowire("group_name")
    protected String groupName;

    @SimpleAutowire("group_type")
    protected String groupType;

    @SimpleAutowire("group_online")
    private boolean online;

    @SimpleAutowire("is_manager")
    protected boolean managerPage;

    /**
     * Created in onViewCreated, so subclasses may use it only after that.
     */
    protected ContentAdapter<ContentManager.ChatItem> adapter;

    /**
     * Remembered from the last click so the 3870 reply can open the list with that row's name and
     * code.
     */
    private ContentManager.ChatItem clickedItem;

    @Override
    protected int getLayoutId() {
        return R.layout.list_view;
    }

    /** 一行的右侧文字 */
    protected String getItemText(ContentManager.ChatItem item) {
        // Empty by default, so the base page shows names only.
        return "";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ContentAdapter<>(getActivity(), R.layout.pref_item, new ContentAdapter.Binder() {
            @Override
            public String getItemKey(Object item) {
                return ((ContentManager.ChatItem) item).getName();
            }

            @Override
            public String getItemText(Object item) {
                return AppListFragment.this.getItemText((ContentManager.ChatItem) item);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterActivityCreated() {
        initHandler();
        // Rows load once, after the activity exists, because getItems needs it for the database
        // query.
        adapter.setData(getItems());
    }

    /** 列出的条目：群的应用 */
    protected List<ContentManager.ChatItem> getItems() {
        return AuditSubmitter.getApps(getActivity(), getUserId(), null, groupNumber);
    }

    /**
     * Fetched on each use with the application context.
     */
    private ItemNavigator navigator() {
        return ItemNavigator.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickedItem = adapter.getItem(position);
        // The group's local record supplies the school id; when no record is found, null is passed
        // instead.
        ContentManager.ContentRecord group = ContentManager.ContentRecord.queryByNumber(getActivity(),
                ContentUris2.ConfigKeys.CONTENT_URI, groupNumber, getUserId());
        navigator().handleItemClick(getActivity(), clickedItem, groupNumber, groupType, groupId, groupName, getUserId(),
                online, group == null ? null : group.getSchoolId(), this);
    }

    @Override
    protected boolean onCustomResponse(Response response, ApiResult result, int statusCode) {
        dismissProgress();
        // Other status codes only dismiss the progress dialog, and the response is still reported
        // as handled.
        if (statusCode == 265) {
            navigator().openItem(groupNumber, groupType, groupId, groupName, getUserId(), managerPage);
        } else if (statusCode == 3870) {
            // Builds an intent from SearchFragment and DetailFragment with the clicked app's name
            // and code, plus the group fields and managerPage.
            startActivity(navigator().createItemIntent(SearchFragment.class, DetailFragment.class, clickedItem.getName(),
                    groupName, groupId, clickedItem.getCode(), groupNumber, groupType, managerPage));
        }
        return true;
    }
}
