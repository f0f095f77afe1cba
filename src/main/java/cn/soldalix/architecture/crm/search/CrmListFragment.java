/*
 * An abstract search list that shows a row of tabs built from filterItems and runs the query again
 * for each tab. onCreate reads the group arguments, and onViewCreated puts an empty TabBar into
 * the tab_bar container. onActivityCreated, which runs after onViewCreated, asks the subclass to
 * fill filterItems, adds one clickable tab per item, marks the chosen tab and starts the first
 * load. Replies with request id 3870 never reach the base class's handling; they are stored as
 * JSON on the item of the selected tab.
 */
package cn.soldalix.architecture.crm.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.FilterItem;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.fragment.BaseSearchFragment;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.UIAction;

/**
 * CRM 记录列表：顶部按 filterItems 分页签，点页签时 onFilterItemSelected 按页签的条件重新查询；打开时 loadInitialData。
 * 参数 group_id、group_number、group_name。每次准备查询都从新的条件开始，查询字段的回复（3870）记为当前页签的查询数据。
 */
public abstract class CrmListFragment extends BaseSearchFragment {

    /** 当前页签的查询数据 */
    public static class FilterParams {
        private String queryData;

        public String getQueryData() {
            return queryData;
        }

        public void setQueryData(String queryData) {
            this.queryData = queryData;
        }
    }

    /** 页签栏 */
    public static class TabBar extends LinearLayout {
        /**
         * Stays -1 until setSelectedIndex is called, so handleResponse stores nothing for a 3870
         * reply that arrives before the tabs are built.
         */
        private int selectedIndex = -1;

        public TabBar(Context context) {
            super(context);
        }

        /**
         * Stores index even when no child has that position, and then no tab is marked. Only the
         * child at index gets the selected state; every other child is cleared.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == index);
            }
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }

    protected TabBar tabBar;
    protected FilterParams filterParams = new FilterParams();
    protected List<FilterItem> filterItems = new ArrayList<>();
    protected String groupId;

    /** 点了第 position 个页签 */
    public abstract void onFilterItemSelected(View v, int position, List<FilterItem> list);

    /** 打开时的第一次查询 */
    protected abstract void loadInitialData();

    /** 填好 filterItems */
    protected abstract void initFilterItems();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getArguments().getString("group_id");
        // listArgs is only built when it is still null, so a value already present is kept rather
        // than rebuilt from the arguments.
        if (listArgs == null) {
            listArgs = new ListFragmentArgs(groupId, getArguments().getString("group_number"),
                    getArguments().getString("group_type"), getArguments().getString("group_name"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.crm_contract_title);
        // The bar is created empty here and filled in onActivityCreated, which runs later, so
        // tabBar already exists when the tabs are added.
        tabBar = new TabBar(getActivity());
        ((ViewGroup) view.findViewById(R.id.tab_bar)).addView(tabBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first, because the loop below reads filterItems as the subclass left it.
        initFilterItems();
        int selected = 0;
        for (int i = 0; i < filterItems.size(); i++) {
            // Copied into a final local so each click listener reports its own tab's position.
            final int position = i;
            TextView tab = new TextView(getActivity());
            tab.setText(filterItems.get(i).getName());
            tab.setPadding(24, 24, 24, 24);
            tab.setBackgroundResource(R.drawable.bg_tab);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterItemSelected(v, position, filterItems);
                }
            });
            tabBar.addView(tab);
            // If several items have isSelect, the last one wins; if none does, tab 0 stays chosen.
            // Example: three items with isSelect only on the second give selected = 1.
            if (filterItems.get(i).isSelect) {
                selected = i;
            }
        }
        // With an empty filterItems this still sets index 0, but there is no child to mark.
        tabBar.setSelectedIndex(selected);
        // The first query starts only after the tabs and the selected index exist, so its 3870
        // reply can be matched to a tab.
        loadInitialData();
    }

    /** 每次查询从新的条件开始 */
    @Override
    protected void prepareRequest() {
        // Cleared before super.prepareRequest, not after it, so the base class always builds its
        // request from scratch.
        searchRequest = null;
        super.prepareRequest();
    }

    @Override
    protected void handleResponse(Response response) {
        // A 3870 reply is consumed here and never passed to super.handleResponse.
        if (response.getRequestInfo().getRequestId() == 3870) {
            ChapterListResponse r = (ChapterListResponse) response.getData();
            int index = tabBar.getSelectedIndex();
            // Stored only for a reply with code 1 and an index inside filterItems. With no tabs
            // the index is 0 and the size is 0, so nothing is stored.
            if (r != null && r.getCode() == 1 && index >= 0 && index < filterItems.size()) {
                filterItems.get(index).data = JsonUtils2.getGson().toJson(r.getChapters());
            }
        } else {
            super.handleResponse(response);
        }
    }
}
