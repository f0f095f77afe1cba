/*
 * Loads page 1 of a message list when the screen opens and opens a detail screen for a tapped row.
 * afterActivityCreated sets the title, fills searchRequest from listArgs, then asks dataLoader for
 * the first page with the group and category from the base class. A row tap loads the class named
 * by detail_class by reflection and starts it with this screen's arguments plus the row's message
 * id.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.utils.Logger;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

/**
 * 群应用的消息列表：options 所指的群和类型，key 为按名字查询的条件，searchType 为查询的字段；打开即加载
 * 第一页。参数 detail_class 为详情界面，点击一行时以本界面的参数加上 msg_id 打开它。
 */
public class SearchFragment extends BaseSearchFragment implements AdapterView.OnItemClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ListView) view.findViewById(R.id.list)).setOnItemClickListener(this);
    }

    @Override
    protected void afterActivityCreated() {
        // The search key doubles as the title; an empty key shows the generic item-list title.
        String title = getArguments().getString("key");
        UIAction.setTitle(this, StringUtils.isEmpty(title) ? getString(R.string.screen_item_list) : title);
        // Called before searchRequest is read or filled below.
        prepareRequest();
        // With no listArgs the request is left as prepared. A null key keeps the existing content,
        // but the query field is always copied.
        if (listArgs != null) {
            if (listArgs.getKey() != null) {
                searchRequest.setContent(listArgs.getKey());
            }
            searchRequest.setQueryField(listArgs.getSearchType());
        }
        // Every open starts from the first page.
        pageIndex = 1;
        dataLoader.loadMessages(searchRequest, getUserId(), pageIndex, 0, getQueryGroup(), getQueryCategory(),
                new WeakRefResponseListener(this));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String detail = getArguments().getString("detail_class");
        // Without detail_class, a row tap does nothing.
        if (detail == null) {
            return;
        }
        // The adapter's rows are PublishRequest objects; msg_id comes from the one tapped.
        PublishRequest message = (PublishRequest) parent.getItemAtPosition(position);
        try {
            // The named class is both passed to createIntent and stored under
            // EXTRA_FRAGMENT_CLASS. The detail screen receives all of this screen's arguments plus
            // msg_id.
            startActivity(NormalActivity.createIntent(getActivity(), (Class<? extends Fragment>) Class.forName(detail))
                    .putExtras(getArguments()).putExtra(NormalActivity.EXTRA_FRAGMENT_CLASS, detail)
                    .putExtra("msg_id", message.getMsgId()));
        } catch (ClassNotFoundException e) {
            // An unknown class name is only logged, and no screen opens.
            Logger.error("SearchFragment", "no " + detail, e);
        }
    }
}
