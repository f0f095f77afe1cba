package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.OptionServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 同步数据的请求：来源（sourceId）下某类的条目，如合同类型 99（1280，ChapterListResponse）。
 */
public class ContractSyncRequest extends BaseService {

    private final OptionServer server;

    public ContractSyncRequest(Context context) {
        super(context);
        server = createServer(OptionServer.class);
    }

    /**
     * 缓存键："cache_" 加上非空的各部分，以 "_" 连接
     */
    public static String buildCacheKey(String userId, String sourceId, String groupId, String itemType, String type,
                                       String versionId, String subjectId, String page) {
        return createCacheInfo(userId, userId, sourceId, groupId, itemType, type, versionId, subjectId, page).key;
    }

    /**
     * 来源 sourceId 下类型为 type 的条目 → 1280；cache 时成功的回复存在
     * buildCacheKey(userId, sourceId, null, type, null, null, null, null) 下
     *
     * @param ts 上次同步的时间，0 为全部（总是返回全部）
     */
    public void requestItems(String userId, int ts, String type, String sourceId, boolean cache, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(1280);
        if (cache) {
            request.setData(createCacheInfo(userId, userId, sourceId, type));
            l = wrapListener(l);
        }
        engineProxy.enqueue(server.getOptions(type, sourceId), getContext(), request, null, l);
    }
}
