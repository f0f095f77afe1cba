package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.view.SearchBar;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 可搜索的回复内容列表：表头为搜索框，输入时列表换为 filter 的结果，清空或取消时回到 getItems
 */
public abstract class BaseSearchListFragment extends BaseResponseFragment implements SearchBar.OnSearchListener {

    /** 全部条目 */
    public abstract List<?> getItems();

    /** 与 text 匹配的条目 */
    protected abstract List<?> filter(SearchBar bar, String text);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.search_bar, listView, false);
        ((SearchBar) header.findViewById(R.id.search_bar)).setOnSearchListener(this);
        listView.addHeaderView(header, null, false);
    }

    @Override
    public void onSearchCancel(SearchBar searchBar) {
        adapter.setData(getItems());
    }

    @Override
    public void onSearchTextChange(SearchBar searchBar, String text) {
        adapter.setData(StringUtils.isEmpty(text) ? getItems() : filter(searchBar, text));
    }
}
