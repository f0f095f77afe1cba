/*
 * Shows a paged list of audit items for one message and one audit state. The message id, state
 * type and title arrive through buildIntent into the SimpleAutowire fields. onActivityCreated
 * creates the requester and asks for page 1. handleResponse replaces the rows on page 1, appends
 * them on later pages, and records the page number so that onLoadMore can ask for the next page. A
 * receiver for ACTION_AUDIT_STATE_CHANGE drops a shown item once its state no longer matches this
 * list's type, and onDestroy unregisters that receiver.
 */
package cn.soldalix.architecture.publishentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContractSyncRequest;
import cn.soldalix.groups.logic.transport.data.AuditListData;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.ViewWebPage;
import cn.soldalix.groups.ui.adapter.ArrayAdapterBase;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.ui.view.MGSwipeRefreshListView;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.MGReceiver;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import com.soldalix.SimpleAutowire;

import java.util.Iterator;
import java.util.List;

/**
 * 审核列表
 */
@FragmentName("PublishEnterAuditListFragment")
public class PublishEnterAuditListFragment extends TitleBarFragment implements AdapterView.OnItemClickListener, MGSwipeRefreshListView.OnRefreshListener {

    /**
     * Action the state receiver listens on; the broadcasts it handles carry "status" and
     * "extension_json" extras.
     */
    private static final String ACTION_AUDIT_STATE_CHANGE = "action_audit_state_change";

    private MGSwipeRefreshListView refreshListView;
    private AuditListAdapter adapter;
    private MGReceiver stateReceiver;
    private View emptyView;
    private ContractSyncRequest dataRequester;

    /**
     * Each autowire key here matches an extra key written by buildIntent, so renaming one side
     * alone leaves the field unset.
     */
    @SimpleAutowire(value="msg_id")
    private String mMsgId;//消息ID

    @SimpleAutowire(value="type")
    private String mAuditStateType; //审核状态类型

    @SimpleAutowire(value="title")
    private String mAuditStateName;  //审核列表名称

    // 页码
    private int pageNumber = 1;
    /**
     * Total page count as reported by the server; it only decides whether load-more stays on, and
     * 0 turns it off.
     */
    private int pageCount;

    /**
     * Replaced by each non-empty page-1 response and grown by the responses for later pages.
     */
    private List<AuditListData.AuditItem> auditItems;

    /**
     * @param mMsgId 消息ID
     * @param mAuditStateType 审核状态类型
     * @param mAuditStateName 审核列表名称
     * */
    public static final Intent buildIntent(Context context, String mMsgId, String mAuditStateType, String mAuditStateName) {
        // These keys must stay in step with the SimpleAutowire values on the fields above.
        Intent intent = newFragmentIntent(context, PublishEnterAuditListFragment.class);
        intent.putExtra("title",mAuditStateName);
        intent.putExtra("type",mAuditStateType);
        intent.putExtra("msg_id",mMsgId);
        return intent;
    }

    /**
     * Renders each AuditItem as one row showing only its name, reusing rows through the holder
     * stored in the view's tag.
     */
    public static class AuditListAdapter extends ArrayAdapterBase<AuditListData.AuditItem> {

        public AuditListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            AuditListViewHolder holder;
            // A row is inflated only when no recycled view is offered; a recycled row already
            // carries its holder in the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.pref_item_a, null);
                holder = new AuditListViewHolder();
                holder.keyView = (TextView) convertView.findViewById(R.id.key);
                convertView.setTag(holder);
            } else {
                holder = (AuditListViewHolder) convertView.getTag();
            }

            AuditListData.AuditItem data = getItem(position);
            holder.keyView.setText(data.getName());

            return convertView;
        }

        public static class AuditListViewHolder {
            public TextView keyView;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pref_pull_list_view;
    }

    @Override
    protected void handleResponse(Response response) {
        // Responses that arrive after the fragment is detached are dropped, so no view is touched
        // once it is gone.
        if (isAdded()) {
            int id = response.getRequestInfo().getRequestId();
            switch (id) {
                // Request id 329 is parsed as AuditListData; every other id is passed on to the
                // parent class.
                case 329:
                    AuditListData result = (AuditListData) response.getData();
                    // Only code 1 is handled. Null data or any other code leaves the items and
                    // paging untouched; completeLoading below still ends the load, so it can be
                    // tried again.
                    if (result != null && result.getCode() == 1) {
                        List<AuditListData.AuditItem> dataList = result.getAuditItems();
                        // An empty page changes no rows, but its page number and count are still
                        // stored below.
                        if (Utility.isNotEmpty(dataList)) {
                            // 第一页替换数据源
                            if (result.getPageNo() == 1) {
                                // A page-1 response, from the first load or a refresh, swaps in
                                // the new list, so the old rows are not kept alongside it.
                                auditItems = dataList;
                                adapter.setItems(auditItems);
                            } else {
                                // Later pages append in arrival order; for example, pages 1 and 2
                                // with 20 items each leave 40 rows.
                                auditItems.addAll(dataList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // 设置页数
                        pageNumber = result.getPageNo();
                        // pageNumber is taken from the response, not the request, so the next
                        // load-more asks for the page after the one the server actually returned.
                        pageCount = result.getPageCount();
                        // 是否可以上拉加载
                        if (pageCount != 0 && !Utility.isEmpty(dataList)) {
                            // Load-more stays on while the server reports a non-zero page count
                            // and this page had items; an empty page or a count of 0 turns it off.
                            refreshListView.setCanLoadMore(true);
                        } else {
                            refreshListView.setCanLoadMore(false);
                            refreshListView.setNoMore(null);
                        }
                    }
                    refreshListView.completeLoading();
                    break;
                default:
                    super.handleResponse(response);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count toward position, so they are subtracted to index the adapter; with one
        // header, position 3 is item 2, and a tap on the header at position 0 is ignored.
        int offset = ((ListView) parent).getHeaderViewsCount();
        if ((parent instanceof ListView) && position - offset < 0) {
            return;
        }
        AuditListData.AuditItem item = adapter.getItem(position - offset);
        String url = item.getUrl();

        // The tapped item's url is opened in a web page, and configureIntent is applied before the
        // activity starts.
        Intent intent = ViewWebPage.newIntent(getActivity(), null, url);
        ViewWebPage.configureIntent(intent);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showToast(mAuditStateName);
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);

        refreshListView = (MGSwipeRefreshListView) findView(R.id.pull_list);

        emptyView = findView(R.id.empty_view);

        adapter = new AuditListAdapter(getActivity());
        refreshListView.setAdapter(adapter);
        // Refresh and load-more both start off; only handleResponse turns load-more on, once a
        // page has arrived.
        refreshListView.setCanRefresh(false);
        refreshListView.setCanLoadMore(false);
        refreshListView.setCallPullUpWhileScrollTo(10);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);

        UIAction.setupListView((ListView) refreshListView.getRefreshableView(), getActivity(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initHandler is called before the first request, and that request is given this fragment
        // as its callback.
        initHandler();
        dataRequester = new ContractSyncRequest(getActivity());
        loadAuditList(true);

        //接收审核状态变更通知
        stateReceiver = new MGReceiver(this, new MGReceiver.ReceiverCallback() {
            @Override
            public void onReceive(Intent intent, int sequence) {
                if (!isAdded()){
                    return;
                }
                String status  = intent.getStringExtra("status");
                String messageId  = intent.getStringExtra("extension_json");

                // Items are matched by their extension text against the broadcast's
                // extension_json; a match stays if the new status equals this list's type and is
                // removed otherwise.
                List<AuditListData.AuditItem> items = adapter.getItems();
                if(Utility.isNotEmpty(items)){
                    for(final Iterator<AuditListData.AuditItem> iterator=items.iterator();iterator.hasNext();){
                        AuditListData.AuditItem item = iterator.next();
                        if(item.getExtensionJson().equals(messageId)){
                            if(!mAuditStateType.equals(status)){
                                // Removing through the iterator edits the adapter's list in place
                                // without a concurrent-modification error, and the loop stops at
                                // the first removal.
                                iterator.remove();
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        },ACTION_AUDIT_STATE_CHANGE);
    }

    @Override
    public void onRefresh(MGSwipeRefreshListView view) {
        // A refresh reloads from page 1, which then replaces every row in handleResponse.
        loadAuditList(true);
    }

    @Override
    public void onLoadMore(MGSwipeRefreshListView view) {
        loadAuditList(false);
    }

    public void loadAuditList(boolean reset) {
        // reset asks for page 1; otherwise it asks for the page after the last one received, so
        // pageNumber 2 gives page 3.
        int page= reset ? 1 : pageNumber + 1;
        dataRequester.getAuditList(mMsgId, mAuditStateType, page, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onActivityCreated created the
        // receiver, and clearing the field prevents a second unregister.
        if(stateReceiver != null){
            stateReceiver.unregister();
            stateReceiver = null;
        }
    }
}
