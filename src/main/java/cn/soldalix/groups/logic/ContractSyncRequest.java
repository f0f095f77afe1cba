/*
 * Issues sync requests for textbook chapters and source-scoped option items, plus enrollment
 * message and audit calls, tagging each with a request id. OptionServer and EnrollServer proxies
 * are built once in the constructor, and a ResourceServer is built per chapter request. When cache
 * is true, the two sync calls attach cache info and wrap the listener, and buildCacheKey rebuilds
 * the matching key. The enrollment calls go through send with no data and no caching.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.EnrollServer;
import cn.soldalix.groups.logic.api.OptionServer;
import cn.soldalix.groups.logic.api.ResourceServer;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 同步数据的请求：来源（sourceId）下某类的条目，如合同类型 99（1280，ChapterListResponse）。
 */
public class ContractSyncRequest extends BaseService {

    private final OptionServer server;

    private final EnrollServer enrollServer;

    public ContractSyncRequest(Context context) {
        super(context);
        server = createServer(OptionServer.class);
        enrollServer = createServer(EnrollServer.class);
    }

    /**
     * 缓存键："cache_" 加上非空的各部分，以 "_" 连接
     */
    public static String buildCacheKey(String userId, String sourceId, String groupId, String itemType, String type,
                                       String versionId, String subjectId, String page) {
        // userId appears both as owner and as the first key part, and null parts drop out. For
        // example, requestItems(userId, ts, "99", "s1", true, l) is read back by
        // buildCacheKey(userId, "s1", null, "99", null, null, null, null).
        return createCacheInfo(userId, userId, sourceId, groupId, itemType, type, versionId, subjectId, page).key;
    }

    /**
     * 教材版本 versionId 的章节：all 时全部（1286），否则第一级（1281），ChapterListResponse；cache 时成功的回复存在
     * buildCacheKey(userId, null, null, null, type, versionId, null, null) 下
     */
    public void requestChapterList(String userId, String versionId, long ts, boolean all, String type, boolean cache,
                                   Response.ResponseListener l) {
        Request request = new Request();
        // all selects the full tree (1286) over the first level only (1281). Both replies carry
        // ChapterListResponse, so the id is how a listener tells them apart.
        request.setRequestId(all ? 1286 : 1281);
        if (cache) {
            // Only with cache on does the request carry data and the listener get wrapped;
            // otherwise the request has no data at all.
            request.setData(createCacheInfo(userId, userId, type, versionId));
            l = wrapListener(l);
        }
        engineProxy.enqueue(createServer(ResourceServer.class).getChapters(userId, versionId, type, all, ts), getContext(),
                request, null, l);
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
            // Uses the same owner-plus-parts layout as the chapter cache, with sourceId placed
            // before type.
            request.setData(createCacheInfo(userId, userId, sourceId, type));
            l = wrapListener(l);
        }
        engineProxy.enqueue(server.getOptions(type, sourceId), getContext(), request, null, l);
    }

    /** 群 groupId 可选的报名消息 → 314，ChapterListResponse.getClientAgents */
    public void loadAgents(String groupId, Response.ResponseListener l) {
        send(enrollServer.getMessages(groupId), 314, l);
    }

    /** 修改（action "d" 为删除）报名消息 → 315，回复中是修改后的条目 */
    public void editAgent(ClientAgent agent, Response.ResponseListener l) {
        // Edits and deletes share 315. A delete is expressed through the agent's own action field,
        // not through a separate call.
        send(enrollServer.modifyMessage(agent), 315, l);
    }

    /** 添加报名消息 → 316，回复中是新条目 */
    public void createAgent(ClientAgent agent, Response.ResponseListener l) {
        send(enrollServer.addMessage(agent), 316, l);
    }

    /** 消息 msgId 的各审核状态 → 328，AuditStateData */
    public void getAuditStateList(String msgId, Response.ResponseListener l) {
        send(enrollServer.getAuditStates(msgId), 328, l);
    }

    /** 消息 msgId 下状态为 type 的申请的第 page 页 → 329，AuditListData */
    public void getAuditList(String msgId, String type, int page, Response.ResponseListener l) {
        send(enrollServer.getAuditList(msgId, type, page), 329, l);
    }

    /**
     * Enrollment calls carry no request data and no service-side listener, so nothing is cached
     * and only the id tells replies apart.
     */
    private void send(retrofit2.Call<?> call, int requestId, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(requestId);
        engineProxy.enqueue(call, getContext(), request, null, l);
    }
}
