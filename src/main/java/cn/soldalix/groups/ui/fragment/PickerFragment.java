/*
 * Base for list pickers. A subclass fetches options in load and passes them to showItems, either
 * directly or through a server reply that onCustomResponse converts with toItems. showItems stores
 * the list, disables the ids in disabled_ids and pre-checks the ids in selected_ids_in. A
 * single-select tap or the multi-select OK button collects the picked items, and buildResult
 * serialises their values into the result Intent. items stays null until showItems runs, and both
 * click paths index into it.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

/**
 * 选择界面的基类。参数：title 标题，multi_select 多选，selected_ids_in 已选的id，disabled_ids 不可选的id。
 * 单选点中即返回，多选按右上角确定返回；选中项的 JSON 放在 "text"（多选时为数组），
 * allow_select_all 时全部选中则 "select_all" 为 true。
 */
public abstract class PickerFragment extends BaseListFragment {

    /**
     * Read from "multi_select" in onViewCreated. It controls the list choice mode, the row layout,
     * the OK button, and whether the result is an array.
     */
    protected boolean multiSelect;

    private List<Item> items;

    /** 一个选项：id、显示的名字和返回的对象 */
    public static class Item {
        final String id;
        final String name;
        final Object value;

        /**
         * The id is kept in string form so it can match the string id lists in the arguments; for
         * example, a Long 7 becomes "7".
         */
        public Item(Object id, String name, Object value) {
            this.id = String.valueOf(id);
            this.name = name;
            this.value = value;
        }

        /**
         * ArrayAdapter shows toString(), so each row displays the name.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiSelect = getArguments().getBoolean("multi_select");
        // Single-select uses CHOICE_MODE_NONE: rows are not checkable, and a tap returns
        // immediately.
        listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        if (multiSelect) {
            UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        }
    }

    @Override
    protected void afterActivityCreated() {
        String title = getArguments().getString("title");
        // A "title" argument overrides the subclass's title resource. load is called after the
        // title is set, once the activity exists.
        UIAction.setTitle(this, title != null ? title : getString(getTitleRes()));
        load();
    }

    protected int getTitleRes() {
        return R.string.select_option_title;
    }

    /** 加载选项，得到后调用 showItems；从服务器加载时由 toItems 转换回复 */
    protected abstract void load();

    /**
     * The default returns null, which showItems turns into an empty list; subclasses that load
     * from the server override this.
     */
    protected List<Item> toItems(ApiResult result) {
        return null;
    }

    @Override
    protected boolean onCustomResponse(Response response, ApiResult result, int statusCode) {
        showItems(toItems(result));
        return true;
    }

    protected void showItems(List<Item> list) {
        // Replaces any earlier list; null becomes an empty list so the loops and size checks below
        // still work.
        items = list != null ? list : new ArrayList<Item>();
        final List<String> disabled = getArguments().getStringArrayList("disabled_ids");
        listView.setAdapter(new ArrayAdapter<Item>(getActivity(), multiSelect ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, items) {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                // A row is disabled when its string id appears in disabled_ids; with no such list,
                // every row is enabled.
                return disabled == null || !disabled.contains(getItem(position).id);
            }
        });
        List<String> selected = getArguments().getStringArrayList("selected_ids_in");
        // Checks the rows whose ids appear in selected_ids_in. Under CHOICE_MODE_NONE the ListView
        // ignores these calls.
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, selected != null && selected.contains(items.get(i).id));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select a tap only toggles the row's check, and the OK button finishes the
        // screen instead.
        if (!multiSelect) {
            List<Item> picked = new ArrayList<>();
            picked.add(items.get(position));
            finishWithResult(buildResult(picked));
        }
    }

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        List<Item> picked = new ArrayList<>();
        // Positions that were never checked read as false, so only rows that are currently checked
        // are collected, in list order.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i)) {
                picked.add(items.get(i));
            }
        }
        // A max_select of 0 or absent means no limit. For example, with max 3 and 4 rows checked,
        // the max_select_tip toast appears and the screen stays open.
        int max = getArguments().getInt("max_select", 0);
        if (max > 0 && picked.size() > max) {
            showToast(getArguments().getInt("max_select_tip"));
            return;
        }
        finishWithResult(buildResult(picked));
    }

    protected Intent buildResult(List<Item> picked) {
        List<Object> values = new ArrayList<>();
        for (Item item : picked) {
            values.add(item.value);
        }
        // Single-select returns the first value alone, and multi-select returns all values as a
        // JSON array (with none checked, "[]"). Single-select relies on picked holding at least
        // one item.
        Intent result = new Intent().putExtra("text", Utility.toJson(multiSelect ? values : values.get(0)));
        // All three must hold: allow_select_all, a non-empty list, and every item picked. For
        // example, 5 of 5 picked sets select_all, but 4 of 5 does not.
        if (getArguments().getBoolean("allow_select_all") && !items.isEmpty() && picked.size() == items.size()) {
            result.putExtra("select_all", true);
        }
        return result;
    }
}
