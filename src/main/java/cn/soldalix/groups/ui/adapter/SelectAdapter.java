/*
 * Checkable list whose rows come from select_list_item. The adapter only inflates rows and caches
 * their text and checkbox in a ViewHolder; the ItemBinder fills in text and check state by
 * position.
 */
package cn.soldalix.groups.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.view.holder.ViewHolder;

/**
 * 可勾选的列表（select_list_item：文字和勾选框），每行的内容由 ItemBinder 填写
 */
public class SelectAdapter<T> extends ArrayAdapterBase<T> {

    public interface ItemBinder {
        void bindView(int position, ViewHolder holder);
    }

    private ItemBinder binder;

    public SelectAdapter(Context context) {
        super(context);
    }

    public void setItemBinder(ItemBinder binder) {
        this.binder = binder;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its ViewHolder as the view tag, and a recycled row takes it back from
        // the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_list_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no binder set, rows keep whatever the layout shows by default.
        if (binder != null) {
            binder.bindView(position, holder);
        }
        return convertView;
    }
}
