/*
 * Base adapter for lists with two row kinds. getView asks getItemViewType for the kind and passes
 * it to getViewOfType, so each kind recycles only its own views.
 */
package cn.soldalix.groups.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 有两种行的列表适配器：行的种类由 getItemViewType 给出，view 由 getViewOfType 按种类生成
 */
public abstract class TypedListAdapter extends BaseAdapter {

    private List items = new ArrayList();

    protected abstract View getViewOfType(int position, View view, ViewGroup parent, int viewType);

    protected abstract boolean isTypeEnabled(int position);

    /**
     * Replaces the list without notifyDataSetChanged, so callers must trigger the redraw; null
     * becomes an empty list.
     */
    public void setItems(List items) {
        this.items = items == null ? new ArrayList() : items;
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types means getItemViewType must return 0 or 1; the BaseAdapter default returns 0 for
     * every row.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returning false makes the list ask isEnabled for each row, which defers to isTypeEnabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return isTypeEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewOfType(position, convertView, parent, getItemViewType(position));
    }
}
