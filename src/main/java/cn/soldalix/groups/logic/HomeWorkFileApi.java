/*
 * Sends homework requests through engineProxy, building each call from the HomeWorkServer
 * interface created in the constructor: read/unread members, scores, students who have not
 * submitted, and an IM reminder. Every request carries a numeric id. The load calls also attach a
 * FileQuery holding the user, message, type and persist flag. Responses reach onResponse on this
 * instance as well as the caller's listener. For ids 6656 and 6657 with persist set, a result
 * whose code is 1 is saved to the cache under the key from buildFileKey.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.HomeWorkServer;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.Utility;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeWorkFileApi extends BaseService implements Response.ResponseListener {

    private HomeWorkServer homeWorkServer;

    public HomeWorkFileApi(Context context) {
        super(context);
        // Registers this instance, wrapped, as the default listener; it is also passed explicitly
        // to every enqueue call below.
        setDefaultListener(wrapListener(this));
        homeWorkServer = createServer(HomeWorkServer.class);
    }

    /**
     * Concatenates the non-empty parts with no separator between segments. For example, userId 12,
     * type a and messageId 7 give home_work_file_u_12t_am_7. A skipped part drops its prefix too,
     * so userId 12 with messageId 7 gives home_work_file_u_12m_7.
     */
    public static String buildFileKey(String userId, String type, String messageId) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("home_work_file_");
        //用户id
        if (!StringUtils.isEmpty(userId)) {
            keyBuilder.append("u_").append(userId);
        }
        //类型
        if (!StringUtils.isEmpty(type)) {
            keyBuilder.append("t_").append(type);
        }
        //消息msg_id
        if (!StringUtils.isEmpty(messageId)) {
            keyBuilder.append("m_").append(messageId);
        }
        return keyBuilder.toString();
    }

    /**
     * 查看已读/未读成员
     *
     * @param msgId   消息id
     * @param userId  用户id
     * @param ts      时间戳
     * @param readed  阅读状态
     * @param type    类型
     * @param persist 是否需要持久化
     */
    public void loadReadMembers(String msgId, String userId, long ts, int readed,
                                String type, boolean persist, Response.ResponseListener l) {
        Request request = new Request();
        // Id 6656 is shared with loadUnCommitStudents, and onResponse treats both ids the same
        // way.
        request.setRequestId(6656);
        FileQuery query = new FileQuery();
        query.setUserId(userId);
        query.setMessageId(msgId);
        query.setType(type);
        // Only when this flag is true does onResponse save the result.
        query.setPersisted(persist);
        request.setData(query);
        Map<String, String> params = new HashMap<>();
        // ts and readed go out as string query parameters alongside the msgId path value.
        params.put("ts", String.valueOf(ts)); //时间戳
        params.put("readed", String.valueOf(readed));
        engineProxy.enqueue(homeWorkServer.getReadMembersByMsgIdReadType(msgId, params), getContext(), request, this, l);
    }

    /**
     * 成绩列表
     *
     * @param userId  用户id
     * @param groupId 班组id
     * @param msgId   消息id
     * @param range   内容范围
     * @param persist 是否需要持久化
     */
    public void loadScores(String userId, String groupId, String msgId, String range, boolean persist, Response.ResponseListener l) {
        Request request = new Request();
        // No type is set, so the cache key for scores has no t_ segment.
        request.setRequestId(6657);
        FileQuery query = new FileQuery();
        query.setUserId(userId);
        query.setMessageId(msgId);
        query.setPersisted(persist);
        request.setData(query);
        Map<String, String> params = new HashMap<>();
        // Empty optional filters are left out of the query map rather than sent blank.
        if (!StringUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!StringUtils.isEmpty(msgId)) {
            params.put("msgId", msgId);
        }


        if (!StringUtils.isEmpty(range)) {
            params.put("range", range);
        }
        engineProxy.enqueue(homeWorkServer.getHomeWorkScores(params), getContext(), request, this, l);
    }

    /**
     * 查询未提交作业的学生
     *
     * @param userId  用户id
     * @param msgId   消息id
     * @param type    类型
     * @param persist 是否需要持久化
     */
    public void loadUnCommitStudents(String userId, String msgId, String type, boolean persist, Response.ResponseListener l) {
        Request request = new Request();
        // Reuses 6656, so with the same userId, type and msgId these results land on the same
        // cache key as loadReadMembers.
        request.setRequestId(6656);
        FileQuery query = new FileQuery();
        query.setUserId(userId);
        query.setMessageId(msgId);
        query.setType(type);
        query.setPersisted(persist);
        request.setData(query);
        engineProxy.enqueue(homeWorkServer.getUnCommitStudents(msgId), getContext(), request, this, l);
    }

    /**
     * 通过IM提醒未提交的学生
     *
     * @param msgId   消息id
     * @param userIds 提醒用户
     */
    public void notifyUnCommitStudents(String msgId, ArrayList<Long> userIds, Response.ResponseListener l) {
        Request request = new Request();
        // 6658 has no case in onResponse and no FileQuery is attached, so this result is never
        // cached.
        request.setRequestId(6658);

        JsonObject messagesJson = new JsonObject();
        // Long.parseLong throws NumberFormatException for a non-numeric msgId before anything is
        // enqueued.
        messagesJson.add("id", new JsonPrimitive(Long.parseLong(msgId)));

        JsonArray toUsersArray = new JsonArray();
        // The body shape for msgId 5 and users [9] is {messages:[{id:5,toUsers:[{userId:9}]}]}; an
        // empty list sends an empty toUsers array.
        for (Long userId : userIds) {
            JsonObject toUsersJson = new JsonObject();
            toUsersJson.add("userId", new JsonPrimitive(userId));
            toUsersArray.add(toUsersJson);
        }
        messagesJson.add("toUsers", toUsersArray);

        JsonArray rootArray = new JsonArray();
        rootArray.add(messagesJson);

        JsonObject rootJson = new JsonObject();
        rootJson.add("messages", rootArray);

        engineProxy.enqueue(homeWorkServer.notifyUnCommitStudentsByIm(rootJson), getContext(), request, this, l);

    }


    /**
     * Rides on the Request so onResponse can read the persist flag and rebuild the cache key from
     * the same user, message and type.
     */
    public class FileQuery {
        private String userId;
        private String messageId;
        private String type;
        private boolean persisted;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setPersisted(boolean persisted) {
            this.persisted = persisted;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isPersisted() {
            return persisted;
        }
    }

    @Override
    public void onResponse(Response response) {
        Request request = response.getRequestInfo();
        switch (request.getRequestId()) {
            case 6656:
            case 6657: {
                // The cast holds because, in this class, ids 6656 and 6657 are only set by methods
                // that attach a FileQuery.
                FileQuery query = (FileQuery) request.getData();
                if (query.isPersisted()) {
                    ApiResult apiResult = (ApiResult) response.getData();
                    if (apiResult != null) {
                        // Any code other than 1 leaves the cache untouched, as does a null result.
                        if (apiResult.getCode() != 1) {
                            return;
                        }
                        String messageId = query.getMessageId();
                        String userId = query.getUserId();
                        String key = buildFileKey(userId, query.getType(), messageId);
                        // Stored under the user id plus the key buildFileKey makes, e.g.
                        // home_work_file_u_12t_am_7.
                        Utility.saveCache(getContext(), userId, key, apiResult);
                    }
                }
            }
            break;
        }
    }
}
