/*
 * Requests a cookbook's dish list (6147) and submits meal orders (6145) through one CookBookServer
 * proxy. Both calls pass this manager as the service-side listener next to the caller's, and the
 * constructor installs a wrapped version of it as the default listener.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.CookBookServer;
import cn.soldalix.groups.logic.transport.data.FoodOrderRequest;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 食谱的饭菜列表（6147）与订餐（6145）
 */
public class CookBookManager extends BaseService implements Response.ResponseListener {

    private final CookBookServer server;

    public CookBookManager(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        server = createServer(CookBookServer.class);
    }

    /** 饭菜列表在用户名下的缓存键 */
    public static String getCacheKey(String userId, String type, String orderId) {
        // "6147" is a key part, so dish-list entries stay apart from other caches with the same
        // user and order. A null type drops out, which matches what loadFoodList stores.
        return createCacheInfo(userId, userId, type, orderId, "6147").key;
    }

    /**
     * @param cache 为true时成功的回复以 getCacheKey 缓存
     */
    public void loadFoodList(String userId, String orderId, String groupNumber, boolean cache, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(6147);
        if (cache) {
            // The type slot is null here, so the stored key equals getCacheKey(userId, null,
            // orderId).
            request.setData(createCacheInfo(userId, userId, null, orderId, "6147"));
        }
        engineProxy.enqueue(server.loadFoodList(userId, orderId, groupNumber), getContext(), request, this, l);
    }

    public void submitOrder(String userId, FoodOrderRequest body, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(6145);
        // Orders carry no request data, so no cache info goes with a submit.
        engineProxy.enqueue(server.submitOrder(userId, body), getContext(), request, this, l);
    }

    @Override
    public void onResponse(Response response) {
    }
}
