package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;

/**
 * 列表界面的基类：布局中的 list 为 listView，点击交给 onItemClick
 */
public abstract class BaseListFragment extends TitleBarFragment implements AdapterView.OnItemClickListener {

    protected ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.list_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
