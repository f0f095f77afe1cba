/*
 * SwipeRefreshLayout that wraps a ListView built in code, adding pull-to-refresh and load-more at
 * the end of the list. The layout registers itself as its own refresh listener and as the list's
 * scroll listener, and forwards both events to the caller's OnRefreshListener. The loading flag
 * stops duplicate requests until the caller reports back through completeLoading or
 * setCanLoadMore. The footer row shows the no-more text.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、滚到末尾附近时加载更多的列表
 */
public class MGSwipeRefreshListView extends SwipeRefreshLayout implements AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {

    private final ListView listView;
    private final TextView footer;
    private OnRefreshListener listener;
    /**
     * Off until the caller's first setCanLoadMore(true), so onScroll never asks for more before
     * the first page is in.
     */
    private boolean canLoadMore;
    private boolean loading;
    /**
     * Number of rows from the end at which load-more fires; 1 by default.
     */
    private int pullUpDistance = 1;

    public MGSwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        footer = new TextView(context);
        footer.setGravity(android.view.Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(GONE);
        // Added before any adapter is set, and passed false so the footer row cannot be selected
        // or clicked.
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(this);
        addView(listView);
        // Pull-to-refresh stays disabled until setCanRefresh(true).
        setEnabled(false);
        // This uses super because this class's own setOnRefreshListener overload takes the nested
        // interface and only stores the caller's listener.
        super.setOnRefreshListener(this);
    }

    public View getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listView.setOnItemClickListener(l);
    }

    /**
     * Takes the nested OnRefreshListener, which has its own onLoadMore; it is not
     * SwipeRefreshLayout's listener type.
     */
    public void setOnRefreshListener(OnRefreshListener l) {
        listener = l;
    }

    public void setCanRefresh(boolean canRefresh) {
        setEnabled(canRefresh);
    }

    /** 一页加载完时调用，由回复决定还能否加载更多 */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // Clears loading so that onScroll may fire again. Passing false keeps the footer as it
        // was, so any no-more text stays visible.
        loading = false;
        if (canLoadMore) {
            footer.setVisibility(GONE);
        }
    }

    /**
     * 末尾还剩不到 n 行可见时加载更多
     */
    public void setCallPullUpWhileScrollTo(int n) {
        pullUpDistance = n;
    }

    /** 表头不放刷新提示（下拉刷新由外层的手势完成），为 true 时保持如此 */
    public void setEmptyHeaderLayout(boolean empty) {
    }

    /** 没有更多时在末尾显示的文字，空时不显示 */
    public void setNoMore(CharSequence text) {
        footer.setText(text);
        footer.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** 一次刷新或加载结束 */
    public void completeLoading() {
        loading = false;
        setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Without a listener the refresh is not forwarded and loading stays unchanged.
        if (listener != null) {
            loading = true;
            listener.onRefresh(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the footer row too. Example: first 10, visible 8, distance 1 and
        // total 19 give 19 >= 19, so one load-more fires and loading blocks further ones.
        if (canLoadMore && !loading && listener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount + pullUpDistance >= totalItemCount) {
            loading = true;
            listener.onLoadMore(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public interface OnRefreshListener {
        void onRefresh(MGSwipeRefreshListView view);

        void onLoadMore(MGSwipeRefreshListView view);
    }
}
