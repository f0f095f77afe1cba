/*
 * Turns the group member list into a multi-select picker. onCreate forces multi_select in the
 * arguments and reads the group fields. The title bar's right button then collects the checked
 * rows and hands them to onMembersSelected.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;

import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.ui.GroupMembers;

/**
 * 选择群成员的界面的基类：参数 group_type、group_number、group_name、group_id。列出群成员供多选，
 * 按确定时把选中的成员交给 onMembersSelected（selectAll 表示全部选中）
 */
public abstract class BaseMembersFragment extends GroupMembers {

    protected String type;
    protected String groupNumber;
    protected String groupName;
    protected String groupId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Written back into the arguments bundle, so any later read of multi_select sees true;
        // getArguments must be non-null here.
        args.putBoolean("multi_select", true);
        type = args.getString("group_type");
        groupNumber = args.getString("group_number");
        groupName = args.getString("group_name");
        groupId = args.getString("group_id");
    }

    protected abstract void onMembersSelected(ArrayList<UserInfo2> members, boolean selectAll);

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        ArrayList<UserInfo2> members = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Walks every position rather than the sparse array, so unchecked or absent positions
        // simply read false.
        for (int i = 0; i < listView.getCount(); i++) {
            if (checked.get(i)) {
                members.add((UserInfo2) ((Item) listView.getItemAtPosition(i)).value);
            }
        }
        // selectAll is true only when every row is checked. With 5 rows, 5 checked gives true and
        // 4 checked gives false; an empty list gives false.
        onMembersSelected(members, !members.isEmpty() && members.size() == listView.getCount());
    }
}
