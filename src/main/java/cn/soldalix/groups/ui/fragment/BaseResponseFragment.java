/*
 * Sets the title and a ListView backed by a ContentAdapter. The adapter's binder forwards each
 * row's key and value text to the overridable getItemKey and getItemText. The adapter and list are
 * created in onViewCreated and initHandler runs last, so responses handled afterwards can fill the
 * adapter.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.adapter.ContentAdapter;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 显示服务器回复内容的列表界面的基类：标题为 getTitleResId，每行（getLayoutResId，默认 pref_item）
 * 的 key 显示 getItemKey，value 显示 getItemText。子类在 handleResponse 中把回复的列表交给
 * adapter（setData），点击交给 onItemClick。回复在 onViewCreated 之后送到 handleResponse。
 */
public abstract class BaseResponseFragment extends TitleBarFragment implements AdapterView.OnItemClickListener {

    protected ListView listView;

    @SuppressWarnings("rawtypes")
    protected ContentAdapter adapter;

    protected abstract int getTitleResId();

    /** 一行的布局，含 key、value 两个 TextView */
    protected int getLayoutResId() {
        return R.layout.pref_item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_view;
    }

    @SuppressWarnings("unchecked")
    protected <T> ContentAdapter<T> getAdapter() {
        // Unchecked cast: the caller's T is not checked, so it must match the items put into the
        // adapter.
        return adapter;
    }

    protected String getItemKey(Object item) {
        return "";
    }

    protected String getItemText(Object item) {
        // A null item shows the text "null".
        return String.valueOf(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, getTitleResId());
        // The anonymous binder calls back into this fragment, so subclass overrides of getItemKey
        // and getItemText apply to every row.
        adapter = new ContentAdapter<Object>(getActivity(), getLayoutResId(), new ContentAdapter.Binder() {
            @Override
            public String getItemKey(Object item) {
                return BaseResponseFragment.this.getItemKey(item);
            }

            @Override
            public String getItemText(Object item) {
                return BaseResponseFragment.this.getItemText(item);
            }
        });
        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Called after the adapter exists, so handled responses never find a null adapter.
        initHandler();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
