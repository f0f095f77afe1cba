/*
 * Turns a list screen into a searchable picker. SearchBar callbacks swap the adapter's data
 * between the filter results for the typed text and the full getItems list. setResult hands the
 * caller's Intent back through finishWithResult. The empty view doubles as a status label:
 * showProgressDialog sets it to the loading text, and any later adapter data change replaces that
 * with the no-data text.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.view.SearchBar;

/**
 * 可搜索的选择列表：搜索框（search_bar）有文字时列表显示 filter 的结果，清空时显示 getItems 的全部；
 * 选中后 setResult 交回结果并关闭。
 */
public abstract class BaseSearchListFragment extends BaseResponseFragment implements SearchBar.OnSearchListener {

    /**
     * Shown by the list whenever the adapter is empty; its text is the only loading or no-data
     * indicator.
     */
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.search_picker;
    }

    @Override
    protected int getTitleResId() {
        return R.string.select_option_title;
    }

    /** 全部的选项 */
    public abstract List<?> getItems();

    /** 搜索文字 text 的结果 */
    protected abstract List<?> filter(SearchBar bar, String text);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SearchBar) view.findViewById(R.id.search_bar)).setOnSearchListener(this);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        // Runs on every notifyDataSetChanged, so a list emptied by a search says no data instead
        // of still loading.
        getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                emptyView.setText(R.string.no_data);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHandler();
    }

    @Override
    public void onSearchCancel(SearchBar searchBar) {
        // Cancelling restores the full list, not the last filtered one.
        show(getItems());
    }

    @Override
    public void onSearchTextChange(SearchBar searchBar, String text) {
        show(filter(searchBar, text));
    }

    @SuppressWarnings("unchecked")
    private void show(List<?> items) {
        // The cast is unchecked; notifyDataSetChanged then fires the observer registered in
        // onViewCreated.
        getAdapter().setData((List<Object>) items);
        getAdapter().notifyDataSetChanged();
    }

    /** 加载中：列表为空时显示"正在加载" */
    protected void showProgressDialog() {
        emptyView.setText(R.string.loading_data);
    }

    /** 交回结果并关闭 */
    protected void setResult(Intent intent) {
        finishWithResult(intent);
    }
}
