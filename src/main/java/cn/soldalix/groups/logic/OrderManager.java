/*
 * Loads one page of shop orders through OrderServer and tags the call with request id 8200. The
 * direction travels with the request as QueryParams data, so the reply handler can tell a refresh
 * from loading the next page.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.OrderServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 商城订单的分页加载（8200）
 */
public class OrderManager extends BaseService {

    private final OrderServer server;

    public OrderManager(Context context) {
        super(context);
        // The Retrofit interface is built once per manager and reused for every page.
        server = createServer(OrderServer.class);
    }

    /**
     * @param direction "down" 为从头刷新，"up" 为加载下一页；放在请求数据 QueryParams 中带回
     */
    public void loadOrders(String userId, String direction, int type, long cursor, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(8200);
        request.setData(new QueryParams(direction));
        engineProxy.enqueue(server.loadOrders(userId, type, cursor), getContext(), request, null, l);
    }

    /**
     * Immutable holder for the direction string attached to the request.
     */
    public static class QueryParams {
        private final String direction;

        QueryParams(String direction) {
            this.direction = direction;
        }

        public String getDirection() {
            return direction;
        }
    }
}
