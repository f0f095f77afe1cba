/*
 * Requests teacher-appraisal statistics for one message through the AppraisalServer service. The
 * Request is tagged with id 11014 so a listener can tell this reply apart, and the caller's
 * listener is passed only as the external one.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.AppraisalServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 教师评价的统计，回复 AppraisalStatistics（11014）
 */
public class AppraisalRequestSender extends BaseService {

    private final AppraisalServer server;

    public AppraisalRequestSender(Context context) {
        super(context);
        server = createServer(AppraisalServer.class);
    }

    public void getAppraisalStatistics(String msgId, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(11014);
        engineProxy.enqueue(server.getStatistics(msgId), getContext(), request, null, l);
    }
}
