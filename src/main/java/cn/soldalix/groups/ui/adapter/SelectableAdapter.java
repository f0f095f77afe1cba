/*
 * Choice list over any layout that holds a CompoundButton with id checkbox and a TextView with id
 * text. The Callback decides each row's label and checked state; multiChoice only controls whether
 * the checkbox is visible.
 */
package cn.soldalix.groups.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.soldalix.groups.R;

/**
 * 可勾选的列表：每行一个勾选框（id checkbox）和文字（id text），文字与勾选状态由 Callback 给出
 */
public class SelectableAdapter<T> extends ArrayAdapterBase<T> {

    private final int layoutRes;
    private boolean multiChoice;
    private Callback callback;

    /**
     * @param multiChoice 是否多选：多选时显示勾选框
     */
    public SelectableAdapter(Context context, int layoutRes, boolean multiChoice) {
        super(context);
        this.layoutRes = layoutRes;
        this.multiChoice = multiChoice;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Redraws at once so every visible row's checkbox shows or hides.
     */
    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(layoutRes, parent, false);
        }
        T item = getItem(position);
        CompoundButton checkbox = (CompoundButton) convertView.findViewById(R.id.checkbox);
        // In single-choice mode the checkbox is GONE rather than invisible, so the text takes its
        // space.
        checkbox.setVisibility(multiChoice ? View.VISIBLE : View.GONE);
        // Without a callback every row is unchecked and its label is String.valueOf(item), so a
        // null item reads "null".
        checkbox.setChecked(callback != null && callback.isSelected(item));
        ((TextView) convertView.findViewById(R.id.text)).setText(callback == null ? String.valueOf(item) : callback.getDisplayText(item));
        return convertView;
    }

    public interface Callback {
        CharSequence getDisplayText(Object item);

        boolean isSelected(Object item);
    }
}
