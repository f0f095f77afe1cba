/*
 * Reads and saves an attendance remark through AttendanceServer. getWorkAttendance fetches the
 * remark by id under request id 8451, and updateWorkAttendance sends the edited
 * WorkAttendanceResult under 8452. Each call builds a fresh Request and hands only the caller's
 * listener to the engine, so one listener can take both replies and tell them apart by request id.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.AttendanceServer;
import cn.soldalix.groups.logic.transport.data.WorkAttendanceResult;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 考勤备注的读取（8451）与保存（8452）
 */
public class AttendanceLogic extends BaseService {

    private final AttendanceServer server;

    public AttendanceLogic(Context context) {
        super(context);
        server = createServer(AttendanceServer.class);
    }

    public void getWorkAttendance(String id, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(8451);
        engineProxy.enqueue(server.getAttendanceRemark(id), getContext(), request, null, l);
    }

    public void updateWorkAttendance(WorkAttendanceResult body, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(8452);
        engineProxy.enqueue(server.sumitAttendanceRemark(body), getContext(), request, null, l);
    }
}
