/*
 * Lists chapter names in the pref_item_a row layout, reusing recycled rows and showing the arrow
 * only when setShowArrow turned it on.
 */
package cn.soldalix.groups.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 章节列表：每行章节名，可带箭头
 */
public class ChapterAdapter extends ArrayAdapterBase<ChapterListResponse.ChapterItem> {

    private boolean showArrow;
    private boolean showAll;

    public ChapterAdapter(Context context) {
        super(context);
    }

    /**
     * Takes effect at the next redraw; it does not call notifyDataSetChanged itself.
     */
    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    /** 是否列出全部章节（请求章节时同样的标志也发给服务器） */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A null chapter name shows as empty text rather than failing.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.pref_item_a, parent, false);
        ((TextView) view.findViewById(R.id.key)).setText(StringUtils.nullToEmpty(getItem(position).getName()));
        // Set on every bind so a recycled row never keeps the arrow state of its previous
        // position.
        view.findViewById(R.id.arrow).setVisibility(showArrow ? View.VISIBLE : View.GONE);
        return view;
    }
}
