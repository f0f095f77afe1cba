/*
 * Requests a meeting's user list and a group's meeting rooms in a time range, with ids 4097 and
 * 4096. The constructor sets wrapListener(this) as default listener before creating the server, as
 * ApprovalPersonManager does; the requests carry no CacheInfo, so the wrapper saves nothing, and
 * onResponse does nothing with the replies.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.MettingServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

public class MeetingService extends BaseService implements Response.ResponseListener {
    private MettingServer meetingServer;

    public MeetingService(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        meetingServer = createServer(MettingServer.class);
    }

    public void getMeetingUserList(String meeting, Response.ResponseListener listener) {
        Request request = new Request();
        request.setRequestId(4097);
        engineProxy.enqueue(meetingServer.getMeetingUserList(meeting), getContext(), request, this, listener);
    }

    public void getMeetingRoomList(String groupId, String startTime, String endTime, Response.ResponseListener listener) {
        Request request = new Request();
        request.setRequestId(4096);
        engineProxy.enqueue(meetingServer.getMeetingRoomList(groupId, startTime, endTime),
                getContext(), request, this, listener);
    }

    @Override
    public void onResponse(Response response) {
    }
}
