/*
 * Base list adapter that keeps its rows in a List and leaves row views to getItemView. setItems
 * swaps the list, replacing null with an empty one so getCount never fails, and then redraws.
 * getItem and getItemId index the list by position.
 */
package cn.soldalix.groups.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的适配器基类，子类只需给出每行的view
 */
public abstract class ArrayAdapterBase<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Held by reference, not copied: later changes made by the caller show only after
     * notifyDataSetChanged.
     */
    private List<T> items = new ArrayList<>();

    public ArrayAdapterBase(Context context) {
        this.context = context;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public void setData(List<T> data) {
        setItems(data);
    }

    /**
     * 显示的行；子类的 setData 另有用途时（如已选项）用它设置行
     */
    public void setItems(List<T> data) {
        items = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}
