/*
 * Lets the user pick several class groups of a school and returns them as JSON. onActivityCreated
 * builds the adapter and two list headers (search bar and select-all row), shows any cached
 * groups, then asks AuditSubmitter for the list, passing the cached ts as version; request 270
 * replaces groupList. selectedMap, keyed by group id, holds the selection: row taps, the
 * select-all row, the select_all argument and the is_selected ids all write to it, and
 * updateSelectAllState keeps the select-all row and selectAll in step with it. The check button
 * sends the selection back.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.AuditSubmitter;
import cn.soldalix.groups.logic.transport.data.GroupInfo;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.adapter.SelectAdapter;
import cn.soldalix.groups.ui.view.SearchBar;
import cn.soldalix.groups.ui.view.holder.ViewHolder;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在选择器中选择全部班级组
 * 
 */
@FragmentName(value = "SelectSchooAllGroupFragment")
public class SelectSchoolAllGroupFragment extends BaseListFragment implements SelectAdapter.ItemBinder {

    private String groupNumber;
    private SelectAdapter<GroupInfo> adapter;
    /**
     * Selected groups by id; a group is checked exactly when its id is a key here.
     */
    private Map<Long, GroupInfo> selectedMap;
    private SearchBar searchBar;
    private View selectAllView;
    private CheckBox selectAllCheckBox;
    private TextView selectAllText;
    /**
     * True only while every group in groupList is selected; decides whether toggleSelectAll clears
     * or fills the map.
     */
    private boolean selectAll;
    private List<GroupInfo> groupList;
    /**
     * From the select_all argument: select every group whenever a list is loaded.
     */
    private boolean selectAllOnLoad;
    /**
     * Ids from the is_selected argument, checked again on each load by restoreSelection.
     */
    private ArrayList<Integer> selectedIds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        groupNumber = bundle.getString("group_number");
        selectAllOnLoad = bundle.getBoolean("select_all");
        selectedIds = bundle.getIntegerArrayList("is_selected");
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UIAction.setTitleRightImage(getView(), R.drawable.ic_ok, this);
        UIAction.setTitle(this, R.string.select_commend_group_title);

        showProgressRes(R.string.loading, true);

        String userId = getUserId();
        String key = AuditSubmitter.buildCacheKey(userId, "school_class", groupNumber, null);
        GroupResponse response = Utility.loadCache(getActivity(), getUserId(), key, GroupResponse.class);
        long version = 0;
        // The adapter and selectedMap must exist before setupHeaders and applySelectAll, which
        // both use them.
        adapter = new SelectAdapter<GroupInfo>(getActivity());
        selectedMap = new HashMap<>();
        adapter.setItemBinder(this);

        // Headers are added before setAdapter below, which ListView required before API 19.
        setupHeaders();

        if (response != null && response.getCode() == 1) {
            // Checked before unboxing, since a null ts would throw on assignment to a long.
            Long serverVersion = response.getTs();
            if (serverVersion != null) {
                version = response.getTs();
            }
            groupList = response.getGroups();
            // The selection is built before setData, so the first bind already shows the checks.
            applySelectAll();
            restoreSelection();
            adapter.setData(groupList);
        }
        getListView().setAdapter(adapter);
        AuditSubmitter submitter = new AuditSubmitter(getActivity().getApplicationContext());
        submitter.load(groupNumber, getUserId(), false, version, "school_class", true, new WeakRefResponseListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Header rows were added with null data, so their item is null and the tap leaves the
        // selection alone.
        GroupInfo group = (GroupInfo) parent.getItemAtPosition(position);
        if (group != null) {
            Long groupId = group.getId();
            if (selectedMap.get(groupId) == null) {
                selectedMap.put(groupId, group);
            } else {
                selectedMap.remove(groupId);
            }
            updateSelectAllState();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // R.id.group is the select-all row from setupHeaders; the title's right image confirms.
        if (id == R.id.group) {
            toggleSelectAll();
        } else if (id == R.id.title_right_img_btn) {
            confirmSelection();
        } else {
            super.onClick(v);
        }
    }

    // 绑定班级名称与勾选状态
    @Override
    public void bindView(int position, ViewHolder holder) {
        GroupInfo group = adapter.getItem(position);
        holder.textView.setText(StringUtils.nullToEmpty(group.getName()));
        GroupInfo g = selectedMap.get(group.getId());
        // The box is checked only when the group's id is in selectedMap, so checks survive
        // filtering and row reuse.
        holder.checkBox.setChecked(g != null);
    }
    /**
     * 全选 or 全不选
     */
    private void toggleSelectAll() {
        // Example: with 3 groups and 1 selected, selectAll is false, so the other 2 are added;
        // updateSelectAllState then sees 3 of 3 and sets selectAll true.
        if (selectAll) {
            if (selectedMap != null) {
                selectedMap.clear();
            }
        } else {
            if (Utility.isNotEmpty(groupList)) {
                for (GroupInfo group : groupList) {
                    Long groupId = group.getId();
                    if (selectedMap.get(groupId) == null) {
                        selectedMap.put(groupId, group);
                    }
                }
            }
        }
        updateSelectAllState();
    }


    /**
     * 更新选择全部或者全不选的状态
     */
    private void updateSelectAllState() {

        if (Utility.isEmpty(groupList)) {
            // An empty list hides the select-all row; the search listener shows it again.
            selectAllView.setVisibility(View.GONE);
        }

        if (selectedMap.size() == 0) {
            selectAllText.setText(R.string.select_all);
            selectAllCheckBox.setChecked(false);
            selectAll = false;
        } else {
            // Comparing counts works because keys are group ids: 2 of 5 selected leaves "select
            // all" unchecked, 5 of 5 flips it to "unselect all".
            if (selectedMap.size() == groupList.size()) {
                selectAllText.setText(R.string.un_select_all);
                selectAllCheckBox.setChecked(true);
                selectAll = true;
            } else {
                selectAllText.setText(R.string.select_all);
                selectAllCheckBox.setChecked(false);
                selectAll = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 确认选择班级
     */
    private void confirmSelection() {
        // Confirming nothing shows a hint instead of returning an empty result.
        if (selectedMap.size() == 0) {
            showToast(getFormattedString(R.string.hint_input_what, R.string.select_commend_group_title));
            return;
        }
        // The order follows HashMap iteration, not the order of groupList.
        List<GroupInfo> groups = new ArrayList<GroupInfo>(selectedMap.values());
        Intent intent = new Intent();
        // select_all is added only when every group is chosen; otherwise the extra is absent
        // rather than false.
        if (selectAll) {
            intent.putExtra("select_all", true);
        }
        intent.putExtra("text", JsonUtils2.getInstance().toJson(groups));
        finishWithResult(intent);
    }

    /**
     * 添加搜索框和全选表头
     */
    private void setupHeaders() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View searchBarView = inflater.inflate(R.layout.search_bar, listView, false);
        searchBar = (SearchBar) searchBarView.findViewById(R.id.search_bar);
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearchCancel(SearchBar searchBar) {
                selectAllView.setVisibility(View.VISIBLE);
                adapter.setData(groupList);
            }

            @Override
            public void onSearchTextChange(SearchBar searchBar, String text) {
                if (StringUtils.isEmpty(text)) {
                    adapter.setData(groupList);
                    selectAllView.setVisibility(View.VISIBLE);
                } else {
                    // The select-all row acts on the whole groupList, so it is hidden while a
                    // filtered subset is shown.
                    selectAllView.setVisibility(View.GONE);
                    List<GroupInfo> list = new ArrayList<GroupInfo>();
                    for (GroupInfo group : groupList) {
                        // A group stays when its name or its pinyin contains the text; matching is
                        // case-sensitive, so "ban" matches pinyin "yiban" but not "Ban".
                        if (StringUtils.isEmpty(group.getName()) || !group.getName().contains(text)) {
                            if (StringUtils.isEmpty(group.getPinyin()) || !group.getPinyin().contains(text)) {
                                continue;
                            }
                        }
                        list.add(group);
                    }
                    adapter.setData(list);
                }
            }
        });
        // Passing false makes the header not selectable, and null data keeps getItemAtPosition
        // null for it.
        listView.addHeaderView(searchBarView, null, false);
        UIAction.hideKeyboardOnScroll(listView, searchBar.getEditText());
        UIAction.hideKeyboardOnTouch(listView, searchBar.getEditText());

        View selectAllHeader = inflater.inflate(R.layout.select_all_view, listView, false);
        selectAllView = selectAllHeader.findViewById(R.id.group);
        selectAllView.setOnClickListener(this);
        selectAllCheckBox = (CheckBox) selectAllHeader.findViewById(R.id.checkbox);
        selectAllText = (TextView) selectAllHeader.findViewById(R.id.text);
        selectAllText.setText(R.string.select_all);
        listView.addHeaderView(selectAllHeader, null, false);
    }

    // 回显已选中的班级
    private void restoreSelection() {
        // Nothing to restore without a list or without preselected ids.
        if (Utility.isEmpty(groupList) || Utility.isEmpty(selectedIds)) {
            return;
        }
        for (GroupInfo group : groupList) {
            Long groupId = group.getId();
            for (Integer id : selectedIds) {
                // Ids arrive as Integer and group ids as Long, so values are compared as longs;
                // each group is checked against every id.
                if (id.longValue() == groupId.longValue()) {
                    selectedMap.put(groupId, group);
                }
            }
        }
        updateSelectAllState();
    }

    // 需要时默认全选
    private void applySelectAll() {
        // toggleSelectAll selects all only while selectAll is false, which both callers ensure
        // before calling this.
        if (selectAllOnLoad) {
            toggleSelectAll();
        }
    }

    @Override
    protected void handleResponse(Response response) {
        switch (response.getRequestInfo().getRequestId()) {
            case 270:
                dismissProgress();
                GroupResponse groupResponse = (GroupResponse) response.getData();
                if (groupResponse != null && groupResponse.getCode() == 1) {
                    groupList = groupResponse.getGroups();
                    // 新的列表也按参数全选、回显已选的班级
                    selectAll = false;
                    applySelectAll();
                    restoreSelection();
                    // Called again so the select-all row reflects the new list even when neither
                    // step above changed the map.
                    updateSelectAllState();
                    adapter.setData(groupList);
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
        }
    }
}
