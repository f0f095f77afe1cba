/*
 * Base for screens about one class. When the view is created it parses the "text" argument into a
 * GroupInfo and shows the name, or an empty string, in the clickable group_name row. It hands the
 * class to the subclass through bindItem after the activity is created and again on each tap of
 * that row. When parsing gives null, neither bindItem call happens. Subclasses choose the layout
 * and title; getLayoutId only forwards getLayoutResId.
 */
package cn.soldalix.groups.extend.school.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.GroupInfo;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

/**
 * 班级信息界面的基类：参数 "text" 为班级（GroupInfo 的 JSON），布局中 group_name 一行显示班级名称；
 * 打开时和点这一行时把班级交给 bindItem
 */
public abstract class BaseGroupInfoFragment extends TitleBarFragment {

    private GroupInfo groupInfo;

    protected abstract int getTitleResId();

    protected abstract int getLayoutResId();

    protected abstract void bindItem(GroupInfo item);

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupInfo = GroupInfo.parse(getArguments().getString("text"));
        TextView name = findClickableTextView(R.id.group_name, R.string.class_name_label);
        name.setText(groupInfo == null ? "" : StringUtils.nullToEmpty(groupInfo.getName()));
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, getTitleResId());
        if (groupInfo != null) {
            bindItem(groupInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on other views, and clicks on the row when no class was parsed, fall through to
        // the base handling.
        if (v.getId() == R.id.group_name && groupInfo != null) {
            bindItem(groupInfo);
        } else {
            super.onClick(v);
        }
    }
}
