/*
 * Builds a contact list screen on one ListView. onActivityCreated first shows any contacts cached
 * under getCacheKey, then calls loadContacts(0), and a subclass hands the loaded result to
 * updateContacts, which filters, shows and re-caches it. Both paths go through filterContacts and
 * showContacts, and showContacts replaces the adapter each time. Row clicks go to onItemClick.
 * Failed requests end in onResponseError, which picks a message and routes it through showError.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

/**
 * 列表界面的基类：布局中的 list 为 listView，点击交给 onItemClick
 */
public abstract class BaseListFragment extends TitleBarFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onViewCreated and null before the view exists, so showContacts and updateContacts
     * must not run earlier.
     */
    protected ListView listView;

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    /** 界面的布局，其中 list 为列表 */
    protected int getLayoutResId() {
        return R.layout.list_view;
    }

    /** 列表是否可下拉刷新；这里的列表都不刷新 */
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout from getLayoutResId must contain a ListView with id list, or this cast or the
        // next line fails.
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        if (getTitleRes() != 0) {
            UIAction.setTitle(this, getTitleRes());
        }
    }

    /** 标题，0 为不设 */
    protected int getTitleRes() {
        return 0;
    }

    public ListView getListView() {
        return listView;
    }

    public AdapterView<?> getAdapterView() {
        return listView;
    }

    /** 显示 getTitleRes 的标题 */
    protected void initTitleBar() {
        if (getTitleRes() != 0) {
            UIAction.setTitle(this, getTitleRes());
        }
    }

    /**
     * 联系人列表先显示缓存（getCacheKey），再由 loadContacts 加载，结果交给 updateContacts
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHandler();
        String key = getCacheKey();
        if (key != null) {
            // The cache is stored per user and per key. A missing entry returns null, and then
            // only the network load runs.
            UserInfo2[] cached = Utility.loadCache(getActivity(), getUserId(), key, UserInfo2[].class);
            if (cached != null) {
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to let
                // filterContacts remove entries. Cached data was already filtered before it was
                // saved, so filterContacts should give the same result when run twice.
                showContacts(filterContacts(new ArrayList<>(Arrays.asList(cached))));
            }
        }
        // Runs even after cached contacts were shown, so the list is always reloaded; 0 asks for a
        // full load.
        loadContacts(0);
    }

    /** 显示前的处理，默认原样返回 */
    protected List<UserInfo2> filterContacts(List<UserInfo2> contacts) {
        return contacts;
    }

    /**
     * @param contactVersion 本地已有的版本，0 表示全部加载
     */
    protected void loadContacts(long contactVersion) {
    }

    /** 显示并缓存加载到的联系人，null 表示没有 */
    protected void updateContacts(List<UserInfo2> contacts) {
        // A null result skips the filter, and the list is shown empty.
        List<UserInfo2> shown = contacts == null ? null : filterContacts(contacts);
        showContacts(shown);
        String key = getCacheKey();
        if (key != null) {
            // An empty list is cached in place of null, so the next start shows an empty list
            // instead of older cached contacts.
            Utility.saveCache(getActivity(), getUserId(), key, shown == null ? new ArrayList<UserInfo2>() : shown);
        }
        // Called only after the list has been shown and cached.
        onLoadDone();
    }

    private void showContacts(List<UserInfo2> contacts) {
        // A new adapter is built on every call. The resource id 0 is never inflated, because
        // getView supplies its own row layout.
        listView.setAdapter(new ArrayAdapter<UserInfo2>(getActivity(), 0,
                contacts == null ? new ArrayList<UserInfo2>() : contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given, and inflates group_member_list_item
                // only for new rows.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.group_member_list_item, parent, false);
                UserInfo2 user = getItem(position);
                ImageLoader2.loadAvatar((ImageView) view.findViewById(R.id.icon), user.getAvatar());
                ((TextView) view.findViewById(R.id.name)).setText(StringUtils.nullToEmpty(user.getName()));
                ((TextView) view.findViewById(R.id.subjects)).setText(StringUtils.nullToEmpty(user.getJob()));
                ((TextView) view.findViewById(R.id.mobile_num)).setText(StringUtils.nullToEmpty(user.getMobile()));
                // The row layout has a checkbox, which is hidden here because this list offers no
                // selection.
                view.findViewById(R.id.checkbox).setVisibility(View.GONE);
                return view;
            }
        });
    }

    /** 加载失败时的说明，默认提示 */
    protected void showError(String description) {
        showMessage(description);
    }

    /** 联系人缓存的键，null 表示不缓存 */
    protected String getCacheKey() {
        return null;
    }

    protected void onLoadDone() {
    }

    @Override
    protected void onResponseError(Response response, ApiResult result, int statusCode) {
        dismissProgress();
        // No result gives the network error text. A result with an empty msg gives the generic
        // request_failed text. Otherwise the server's msg is shown as it is.
        showError(result == null ? getString(R.string.network_error)
                : StringUtils.isEmpty(result.getMsg()) ? getString(R.string.request_failed) : result.getMsg());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
