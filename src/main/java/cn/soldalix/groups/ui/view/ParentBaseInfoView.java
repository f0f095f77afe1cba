/*
 * Vertical list of the given users, one padded TextView per name. setData rebuilds every row on
 * each call and hides the view when there are no rows.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.soldalix.groups.logic.transport.data.UserInfo2;

/**
 * 家长的孩子，每人一行显示名字；没有时隐藏
 */
public class ParentBaseInfoView extends LinearLayout {

    public ParentBaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(Fragment host, List<UserInfo2> users) {
        // Old rows are removed first, so each call replaces the list rather than adding to it.
        removeAllViews();
        if (users != null) {
            for (UserInfo2 user : users) {
                TextView row = new TextView(getContext());
                row.setPadding(24, 16, 24, 16);
                row.setText(user.getName());
                addView(row);
            }
        }
        // A null or empty list leaves no children, so the view is hidden.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}
