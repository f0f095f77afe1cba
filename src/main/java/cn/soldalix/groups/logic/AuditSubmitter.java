/*
 * Sends audit and membership requests, either through AuditServer or through a SchoolServer
 * created for each school call, and tags each Request with its id so one listener can sort the
 * replies. The three loaders share one caching pattern. When cache is true, they put the cache
 * info from createCacheInfo on the Request and wrap the caller's listener; otherwise the listener
 * goes to the engine unchanged. getApps only reads the local database and sends nothing.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import java.util.ArrayList;

import cn.soldalix.groups.logic.api.AuditServer;
import cn.soldalix.groups.logic.api.SchoolServer;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 审核与成员的请求：客户成员（264）、开通应用的申请（265）、班级审核（290）、学校的班级（270）和园所（299）。缓存键用 buildCacheKey。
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
        // Builds the same kind of cache info the loaders attach and keeps only its key, so callers
        // can find a cached reply with the arguments the loader used. The user id is passed twice,
        // as in the loaders.
        return createCacheInfo(userId, userId, type, id, extra).key;
    }

    /**
     * 审核班级（290）：body.groups 中的班级
     */
    public void submitAudit(GroupResponse body, String userId, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(290);
        // A new SchoolServer is created on each call instead of being kept in a field.
        engineProxy.enqueue(createServer(SchoolServer.class).auditClasses(body, userId), getContext(), request, null, l);
    }

    /**
     * 学校 groupNumber 的班级（type 为 "school_class"）→ 270，GroupResponse.getGroups()；mine 时只要用户所在的，
     * ts 为缓存的版本；cache 时成功的回复存在 buildCacheKey(userId, type, groupNumber, null) 下
     */
    public void load(String groupNumber, String userId, boolean mine, long ts, String type, boolean cache,
                     Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(270);
        // Uncached calls send the Request with no data and with the caller's own listener.
        if (cache) {
            request.setData(createCacheInfo(userId, userId, type, groupNumber, null));
            l = wrapListener(l);
        }
        engineProxy.enqueue(createServer(SchoolServer.class).getClasses(groupNumber, userId, mine, ts), getContext(),
                request, null, l);
    }

    /**
     * 园所（type 为 "all_school"）→ 299，SchoolListResponse；mine 时只要用户所在的；cache 时成功的回复存在
     * buildCacheKey(userId, type, null, null) 下
     */
    public void load(String userId, boolean mine, String type, boolean cache, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(299);
        if (cache) {
            // Uses the shorter createCacheInfo form, without the id and extra parts.
            request.setData(createCacheInfo(userId, userId, type));
            l = wrapListener(l);
        }
        engineProxy.enqueue(createServer(SchoolServer.class).getSchools(userId, mine), getContext(), request, null, l);
    }

    /**
     * 客户的成员（type 为 "managers" 时是负责人）→ 264，GroupResponse.getRelations()；cache 时成功的回复存在
     * buildCacheKey(userId, type, clientId, null) 下
     */
    public void requestMembers(String userId, String clientId, String type, boolean cache, int ts, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(264);
        // ts is passed only to the server call and never to createCacheInfo, so it takes no part
        // in the cache key; the same holds for ts in load.
        if (cache) {
            request.setData(createCacheInfo(userId, userId, type, clientId, null));
            l = wrapListener(l);
        }
        engineProxy.enqueue(server.getClientMembers(clientId, type, ts), getContext(), request, null, l);
    }

    /**
     * 本地库中群 groupNumber 的应用；status 不为 null 时只取该状态的
     */
    public static ArrayList<ContentManager.ChatItem> getApps(Context context, String userId, String status, String groupNumber) {
        // The argument order differs from this method's: queryList takes groupNumber before
        // status.
        return ContentManager.ChatItem.queryList(context, userId, groupNumber, status);
    }

    /**
     * 申请在群 groupId（学校 schoolId）中开通应用 code → 265
     */
    public void submit(String userId, String schoolId, String groupId, String code, String applicantId, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(265);
        // The app code is kept as the Request's data, so the listener can read from the response's
        // request info which app the reply is for.
        request.setData(code);
        engineProxy.enqueue(server.applyApp(userId, schoolId, groupId, code, applicantId), getContext(), request, null, l);
    }
}
