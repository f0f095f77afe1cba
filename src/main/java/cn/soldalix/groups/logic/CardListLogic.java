/*
 * Loads a user's card list of one type through CardServer under request id 9474. When cache is
 * true, the Request carries cache info built from the user id (twice) and the type, but the
 * caller's listener is not wrapped here. Instead, this object is wrapped once in the constructor
 * as the default listener and is passed to enqueue as the internal listener, ahead of the
 * caller's.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.CardServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 用户的卡列表，回复 PageResult（9474）
 */
public class CardListLogic extends BaseService implements Response.ResponseListener {

    private final CardServer server;

    public CardListLogic(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        server = createServer(CardServer.class);
    }

    /**
     * @param cache 为 true 时成功的回复以 cache_&lt;userId&gt;_&lt;type&gt; 缓存在用户下
     */
    public void loadList(String userId, String type, boolean cache, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(9474);
        if (cache) {
            request.setData(createCacheInfo(userId, userId, type));
        }
        engineProxy.enqueue(server.loadList(userId, type), getContext(), request, this, l);
    }

    @Override
    public void onResponse(Response response) {
    }
}
