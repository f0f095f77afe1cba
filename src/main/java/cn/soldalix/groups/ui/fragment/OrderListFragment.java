/*
 * Shows the user's orders of one list type in a list that can load more pages, and opens an
 * order's detail when a row is tapped. The first page is asked for in onActivityCreated with
 * direction "down" from cursor 0. Loading more sends "up" with the cursor saved from the last
 * reply. handleResponse replaces the list on "down" and appends otherwise. A local broadcast
 * receiver made with the handler and the value 1 listens for two order actions, and handleMessage
 * answers message 1 by reloading from the start.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.OrderManager;
import cn.soldalix.groups.logic.transport.data.OrderListResponse;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.OrderDetail;
import cn.soldalix.groups.ui.adapter.ArrayAdapterBase;
import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.ui.view.MGSwipeRefreshListView;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

import java.util.ArrayList;
import java.util.List;

@FragmentName("OrderListFragment")
public class OrderListFragment extends BaseFragment implements Handler.Callback, AdapterView.OnItemClickListener, MGSwipeRefreshListView.OnRefreshListener {

    /**
     * Paging position saved from the last reply's next cursor; 0 means the first page, and
     * onRefresh sets it back to 0.
     */
    private long cursor = 0;
    private OrderAdapter adapter;
    /**
     * Read from the "type" argument, default 1, and passed to every load.
     */
    private int listType;

    private Handler handler = new Handler(this);

    private List<OrderListResponse.OrderInfo> orderList;
    private OrderManager orderService;
    private MGSwipeRefreshListView listView;
    private UIAction.CommonListReceiver orderReceiver;
    /**
     * Created lazily so onViewCreated and handleResponse share one adapter.
     */
    private OrderAdapter getAdapter() {
        if (adapter == null) {
            adapter = new OrderAdapter(getActivity());
        }
        return adapter;
    }

    private OrderManager getOrderService() {
        if (orderService == null) {
            orderService = new OrderManager(getActivity().getApplicationContext());
        }
        return orderService;
    }

    @Nullable
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pull_list_view, container, false);
    }

    @Override
    protected void handleResponse(Response response) {
        if (isAdded()) {
            Request request = response.getRequestInfo();
            switch (request.getRequestId()) {
                case 8200:
                    OrderListResponse result = (OrderListResponse) response.getData();
                    // The request's own params tell which direction this reply answers, so a late
                    // reply is handled by the direction it was sent with.
                    OrderManager.QueryParams data = (OrderManager.QueryParams) request.getData();
                    String updateType = data.getDirection();
                    if (result != null && result.getCode() == 1) {
                        int count = 0;
                        List<OrderListResponse.OrderInfo> orders = result.getOrders();
                        // A missing next cursor sets paging back to 0.
                        cursor = result.getNextCursor() == null ? 0 : result.getNextCursor();
                        if ("down".equals(updateType)) {
                            // On "down" the old list is replaced even when the reply is empty, so
                            // an empty result clears the screen.
                            orderList = new ArrayList<OrderListResponse.OrderInfo>();
                            if (orders != null && !orders.isEmpty()) {
                                orderList.addAll(orders);
                                count = orders.size();
                            }
                        } else {
                            // The list may be null here after onDestroyView, so an "up" reply then
                            // starts a fresh list.
                            if (orderList == null) {
                                orderList = new ArrayList<OrderListResponse.OrderInfo>();
                            }
                            if (orders != null && !orders.isEmpty()) {
                                orderList.addAll(orders);
                                count = orders.size();
                            }
                        }
                        // Load-more stays on only when this reply held more than 20 orders: 20
                        // orders turns it off, 21 turns it on, and an empty page turns it off.
                        if(count <= 20){
                            listView.setCanLoadMore(false);
                        } else {
                            listView.setCanLoadMore(true);
                        }
                        OrderAdapter adapter = getAdapter();
                        adapter.setItems(orderList);
                        adapter.notifyDataSetChanged();
                    } else {
                        UIAction.showResponseError(this, getActivity(), response, 0);
                    }
                    break;
                default:
                    super.handleResponse(response);
                    break;
            }
        }
    }

    @Override
    public void onRefresh(MGSwipeRefreshListView refreshView) {
        cursor = 0;
        initHandler();
        getOrderService().loadOrders(getUserId(), "down", listType, cursor, new WeakRefResponseListener(this));
    }

    @Override
    public void onLoadMore(MGSwipeRefreshListView refreshView) {
        initHandler();
        getOrderService().loadOrders(getUserId(), "up", listType, cursor, new WeakRefResponseListener(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        if (isAdded()) {
            switch (msg.what) {
                // Message 1 matches the value given to the broadcast receiver and reloads the
                // first page.
                case 1:
                    if (isAdded()) {
                        onRefresh(listView);
                        handled = true;
                    }
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHandler();
        getOrderService().loadOrders(getUserId(), "down", listType, cursor, new WeakRefResponseListener(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        listType = bundle.getInt("type", 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (MGSwipeRefreshListView) view.findViewById(R.id.pull_list);
        // Pull-to-refresh is off, and load-more starts off until a reply with more than 20 orders
        // turns it on.
        listView.setCanRefresh(false);
        listView.setCallPullUpWhileScrollTo(10);
        listView.setOnRefreshListener(this);
        listView.setCanLoadMore(false);
        listView.setEmptyHeaderLayout(true);
        listView.setOnItemClickListener(this);
        UIAction.setupListView((ListView) listView.getRefreshableView(), getActivity(), null);
        listView.setAdapter(getAdapter());
        // The null check keeps a second receiver from being registered while one is still
        // registered.
        if (orderReceiver == null) {
            orderReceiver = new UIAction.CommonListReceiver(this, handler,
                    1);
            // Create a new intent filter and attach it to the receiver
            IntentFilter filter = new IntentFilter();
            // Either action makes the list reload from the start.
            filter.addAction("cn.mischool.hb.qdmy.action.ORDER_PAY_SUCCESS");
            filter.addAction("cn.mischool.hb.qdmy.action.ORDER_RECEIVER_SUCCESS");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (orderReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderReceiver);
            // allow the receiver to be registered again when the view is recreated
            orderReceiver = null;
        }
        // The orders are dropped with the view, so the next "down" reply builds a new list.
        if (orderList != null) {
            orderList.clear();
            orderList = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are skipped, since position minus the header count is negative for them; a
        // parent that is not a ListView skips this check.
        if (!(parent instanceof ListView) || position - ((ListView) parent).getHeaderViewsCount() >= 0) {
            OrderListResponse.OrderInfo item = (OrderListResponse.OrderInfo) parent.getItemAtPosition(position);
            // Rows without an order id open nothing.
            if(item != null && item.getId() != null){
                startActivity(OrderDetail.createIntent(getActivity(), String.valueOf(item.getId())));
            }
        }
    }

    private class OrderAdapter extends ArrayAdapterBase<OrderListResponse.OrderInfo> {

        public OrderAdapter(Context context) {
            super(context);
        }

        /**
         * Maps the status code string to a string resource; an unknown or null code shows the same
         * text as "1".
         */
        private int getStatusText(String id) {
            int status;
            if("1".equals(id)){  //  新订单
                status = R.string.shop_order_new;
            } else if("2".equals(id)){  //  待支付
                status = R.string.shop_order_paying;
            } else if("3".equals(id)){  //  已支付
                status = R.string.shop_pay_success;
            } else if("4".equals(id)){  //  运输中
                status = R.string.shop_order_transit;
            } else if("5".equals(id)){  //  已完成
                status = R.string.shop_order_finish;
            } else if("0".equals(id)){  // 已取消
                status = R.string.shop_order_cancel;
            } else if("d".equals(id)){  //  已删除
                status = R.string.shop_order_del;
            } else {
                status = R.string.shop_order_new;
            }
            return status;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder holder;
            if (convertView == null) {
                holder = new OrderViewHolder();
                convertView = getInflater().inflate(R.layout.order_info_list_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.statusText = (TextView) convertView.findViewById(R.id.status);
                holder.numberText = (TextView) convertView.findViewById(R.id.number);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            OrderListResponse.OrderInfo item = getItem(position);
            // The icon value goes to the image loader unchanged, and each row is filled again from
            // its item whether or not the view is reused.
            ImageLoader2.display(holder.icon, item.getIcon());
            holder.nameText.setText(StringUtils.nullToEmpty(item.getName()));
            holder.statusText.setText(getString(getStatusText(item.getStatus())));
            holder.numberText.setText(StringUtils.nullToEmpty(item.getOrderNumber()));
            return convertView;
        }
        class OrderViewHolder {
            ImageView icon;
            TextView nameText;
            TextView statusText;
            TextView numberText;
        }
    }
}
