/*
 * Fetches CRM query-field definitions (3870) through one CrmSearchServer proxy. query is a
 * shortcut for the CRM app entry code "1005".
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.CrmSearchServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * CRM 列表的查询：查询字段（3870，ChapterListResponse）；群菜单中 CRM 应用（1005）的查询字段（query）。
 */
public class CrmSearchRequest extends BaseService {

    private final CrmSearchServer server;

    public CrmSearchRequest(Context context) {
        super(context);
        server = createServer(CrmSearchServer.class);
    }

    /**
     * 群 groupId 中入口 code 下 recordType 记录的查询字段 → 3870
     */
    public void loadQueryFields(String groupId, String code, String recordType, String userId, String queryData,
                                Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(3870);
        // recordType goes along as request data so a listener can tell which record type a 3870
        // reply belongs to; it is null for query.
        request.setData(recordType);
        engineProxy.enqueue(server.getQueryFields(code, groupId, recordType, queryData), getContext(), request, null, l);
    }

    /**
     * 群 groupNumber 中 CRM 应用（1005）的查询字段 → 3870
     */
    public void query(String groupNumber, String userId, Response.ResponseListener l) {
        // The group number is passed in the groupId slot.
        loadQueryFields(groupNumber, "1005", null, userId, null, l);
    }
}
