package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.AuditServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 审核与成员的请求：客户成员（264）。缓存键用 buildCacheKey（cacheKey 是同一个，请改用它）。
 */
public class AuditSubmitter extends BaseService {

    private final AuditServer server;

    public AuditSubmitter(Context context) {
        super(context);
        server = createServer(AuditServer.class);
    }

    /**
     * 缓存键："cache_" 加上非空的各部分，以 "_" 连接
     */
    public static String buildCacheKey(String userId, String type, String id, String extra) {
        return createCacheInfo(userId, userId, type, id, extra).key;
    }

    /**
     * 客户的成员（type 为 "managers" 时是负责人）→ 264，GroupResponse.getRelations()；cache 时成功的回复存在
     * buildCacheKey(userId, type, clientId, null) 下
     */
    public void requestMembers(String userId, String clientId, String type, boolean cache, int ts, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(264);
        if (cache) {
            request.setData(createCacheInfo(userId, userId, type, clientId, null));
            l = wrapListener(l);
        }
        engineProxy.enqueue(server.getClientMembers(clientId, type, ts), getContext(), request, null, l);
    }
}
