/*
 * Generic key/value list. Each row inflates the given layout, which must contain TextViews with
 * ids key and value, and the Binder supplies both strings from the row item.
 */
package cn.soldalix.groups.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldalix.groups.R;

/**
 * 回复内容的列表：每行一个布局，其中 key、value 两个 TextView 的文字由 Binder 给出
 */
public class ContentAdapter<T> extends ArrayAdapterBase<T> {

    /**
     * Receives items as Object, so implementers cast them to the adapter's element type
     * themselves.
     */
    public interface Binder {
        String getItemKey(Object item);

        String getItemText(Object item);
    }

    private final int layoutRes;
    private final Binder binder;

    public ContentAdapter(Context context, int layoutRes, Binder binder) {
        super(context);
        this.layoutRes = layoutRes;
        this.binder = binder;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; both texts are set again on every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        T item = getItem(position);
        ((TextView) view.findViewById(R.id.key)).setText(binder.getItemKey(item));
        ((TextView) view.findViewById(R.id.value)).setText(binder.getItemText(item));
        return view;
    }
}
