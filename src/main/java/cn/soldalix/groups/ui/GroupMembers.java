/*
 * Member picker for one group. createIntent and the static setters write options into the intent,
 * and those options become the fragment's arguments when NormalActivity hosts it. load reads the
 * group's members from the local content store by group_number, wraps each one in a
 * UserInfo2-backed item and passes the list to PickerFragment's showItems.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.ui.fragment.PickerFragment;

/**
 * 选择群成员：列出本地库中的群成员，返回 "text"：单选为一个 UserInfo2 的 JSON，多选为数组。
 */
public class GroupMembers extends PickerFragment {

    /**
     * @param selectedIds 已选中的成员（多选时勾选）
     * @param disabledIds 不可再选的成员
     */
    public static Intent createIntent(Context context, String groupId, String groupNumber, String groupName,
                                      boolean multiSelect, ArrayList<String> selectedIds, ArrayList<String> disabledIds) {
        // setMultiSelect writes the same multi_select key, so whichever is called last decides.
        return NormalActivity.createIntent(context, GroupMembers.class)
                .putExtra("group_id", groupId)
                .putExtra("group_number", groupNumber)
                .putExtra("group_name", groupName)
                .putExtra("multi_select", multiSelect)
                .putExtra("selected_ids_in", selectedIds)
                .putExtra("disabled_ids", disabledIds);
    }

    /** 选择的方式（如 6：发布范围），随 Intent 带给界面 */
    public static void setSelectMode(Intent intent, int mode) {
        intent.putExtra("select_mode", mode);
    }

    public static void setMultiSelect(Intent intent, boolean multiSelect) {
        intent.putExtra("multi_select", multiSelect);
    }

    /** 多选时全部选中则结果中 "select_all" 为 true */
    public static void setAllowSelectAll(Intent intent, boolean allow) {
        intent.putExtra("allow_select_all", allow);
    }

    @Override
    protected int getTitleRes() {
        return R.string.select_members_title;
    }

    @Override
    protected void load() {
        List<Item> items = new ArrayList<>();
        // The current user id goes into the query and is also used below for the show_self filter.
        for (ContentManager.GroupMember m : ContentManager.GroupMember.queryList(getActivity(),
                getArguments().getString("group_number"), getUserId())) {
            // Copies the stored member into a UserInfo2, so each item carries the whole user and
            // not just an id and a name.
            UserInfo2 user = new UserInfo2();
            user.setUserId(m.getUserId());
            user.setName(m.getName());
            user.setAvatar(m.getAvatar());
            user.setMobile(m.getMobile());
            user.setUserType(m.getUserType());
            // show_self defaults to true, so the current user is listed unless setShowSelf(false)
            // was called. Otherwise each member id is compared by equals with the current user's
            // id.
            if (getArguments().getBoolean("show_self", true) || !getUserId().equals(m.getUserId())) {
                items.add(new Item(m.getUserId(), m.getName(), user));
            }
        }
        showItems(items);
    }

    public static void setTitle(Intent intent, String title) {
        intent.putExtra("title", title);
    }

    /** 为 false 时不列出自己 */
    public static void setShowSelf(Intent intent, boolean showSelf) {
        intent.putExtra("show_self", showSelf);
    }

    /** 多选时最多选 max 个，超过时提示 tipRes */
    public static void setMaxSelectCount(Intent intent, int max, int tipRes) {
        // Both extras are written together, so the tip resource always goes with the limit it
        // belongs to.
        intent.putExtra("max_select", max).putExtra("max_select_tip", tipRes);
    }
}
