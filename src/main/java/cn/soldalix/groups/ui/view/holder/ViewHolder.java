/*
 * A plain holder whose two fields are set and read by its users.
 */
package cn.soldalix.groups.ui.view.holder;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 可勾选的一行：文字和勾选框
 */
public class ViewHolder {
    public TextView textView;
    public CheckBox checkBox;
}
