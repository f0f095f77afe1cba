/*
 * Shows each exercise's title in the platform simple_list_item_1 row.
 */
package cn.soldalix.groups.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldalix.groups.logic.transport.data.ExerciseList;

/**
 * 练习列表，每行显示练习的标题
 */
public class ExerciseAdapter extends ArrayAdapterBase<ExerciseList.ExerciseItem> {

    public ExerciseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // The cast holds because that layout's root is a single TextView, so a recycled row is
        // that TextView too.
        TextView view = (TextView) (convertView != null ? convertView
                : getInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getTitle());
        return view;
    }
}
