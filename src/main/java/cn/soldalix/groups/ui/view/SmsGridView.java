/*
 * Shows a three-column grid of SMS items, each cell holding an icon above a name. Every
 * constructor runs initLayout, which computes a column width from the screen width and attaches
 * one lazily created GridAdapter. setItems later pads the caller's list to a multiple of three and
 * hands it to that same adapter. GridAdapter inflates one cell layout per holder, and bindView
 * either fills the cell or blanks it, depending on whether the item has an id.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ipipa.android.framework.ui.adapter.HolderAdapter;
import cn.ipipa.android.framework.ui.adapter.ListHolderAdapter;
import cn.ipipa.android.framework.utils.StringUtils;
import cn.soldalix.groups.logic.transport.data.SmsData;
import cn.soldalix.groups.utils.ImageUtils;
import cn.mischool.hb.qdmy.R;

import java.util.List;

public class SmsGridView extends ExtendGridView {

    /**
     * One third of the default display width in pixels, computed once at construction; itemWidth
     * starts out equal to it.
     */
    private int columnWidth;
    private int itemWidth;

    private GridAdapter adapter;

    public SmsGridView(Context context) {
        super(context);
        initLayout(context);
    }

    public SmsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public SmsGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    public SmsGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initLayout(context);
    }

    /**
     * Creates the adapter on first use so that initLayout and setItems work on one instance. Every
     * constructor reaches this through initLayout, so adapter is non-null once construction ends.
     */
    private GridAdapter ensureAdapter() {
        if (adapter == null) {
            adapter = new GridAdapter(getContext());
        }
        return adapter;
    }

    private void initLayout(Context context) {
        // The default display's width is the full screen width, so a 1080-pixel screen gives
        // columns of 360.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        this.columnWidth = width / 3;
        this.itemWidth = columnWidth;
        setAdapter(ensureAdapter());
    }

    /**
     * Pads the list with empty items so that the last row of three is full.
     */
    public final void setItems(List<SmsData.SmsItem> items) {
        // A null or empty list skips padding and goes straight to the adapter. Padding adds to the
        // passed list itself, so the caller sees the blank items too.
        if (items != null && !items.isEmpty()) {
            int size = items.size();
            // For 7 items the remainder is 1, so n is 2 and two blanks make 9. For 6 items the
            // remainder is 0, so n is 3 and the check below adds nothing.
            int i = size % 3;
            int n = 3 - i;
            if (n != 3 && n > 0) {
                for (i = 0; i < n; ++i) {
                    items.add(new SmsData.SmsItem());
                }
            }
        }
        final GridAdapter gridAdapter = ensureAdapter();
        gridAdapter.setItems(items);
        // Makes the grid rebind every cell against the new list.
        gridAdapter.notifyDataSetChanged();
    }

    public final class GridAdapter extends ListHolderAdapter {

        /**
         * 创建适配器
         *
         * @param context 环境
         */
        public GridAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createView(HolderAdapter.Holder holder, ViewGroup parent) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            View convertView = getInflater().inflate(R.layout.sms_info_item, parent, false);
            viewHolder.itemView = convertView.findViewById(R.id.item);
            viewHolder.iconView = convertView.findViewById(cn.ipipa.android.R.id.icon);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            return convertView;
        }

        @Override
        public final HolderAdapter.Holder createHolder() {
            return new ViewHolder();
        }

        @Override
        public final void bindView(HolderAdapter.Holder holder, Object item, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final SmsData.SmsItem smsItem = (SmsData.SmsItem) item;

            // Padding items have no id and stay blank
            if (StringUtils.isEmpty(smsItem.getId())) {
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.nameView.setVisibility(View.GONE);
            } else {
                // Visibility is reset here because a recycled cell may have been a blank one
                // before.
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setVisibility(View.VISIBLE);

                ImageUtils.displayImage(viewHolder.iconView, smsItem.getIconUrl());
                viewHolder.nameView.setText(StringUtils.nullToEmpty(smsItem.getName()));
            }
        }

        /**
         * Caches the child views found in createView for reuse across bindings.
         */
        public final class ViewHolder implements HolderAdapter.Holder {
            public ImageView iconView;
            public TextView nameView;
            public View itemView;
        }
    }
}
