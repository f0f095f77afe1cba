/*
 * Sends an assessment-table query with the given fields, request type and group through
 * AssessmentServer. The Request is tagged with id 10499, and the caller's listener is passed only
 * as the external one, with no internal listener given.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import java.util.Map;

import cn.soldalix.groups.logic.api.AssessmentServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 评估表的查询，回复 AssessmentResponse（10499）
 */
public class AssessmentService extends BaseService {

    private final AssessmentServer server;

    public AssessmentService(Context context) {
        super(context);
        server = createServer(AssessmentServer.class);
    }

    public void request(Map<String, String> data, String requestType, String groupId, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(10499);
        engineProxy.enqueue(server.request(data, requestType, groupId), getContext(), request, null, l);
    }
}
