/*
 * Fetches campus duty lists (id 5122) and single duty tables (id 5123) from DutyServer. When the
 * caller asked for caching, it stores successful replies with Utility.saveCache. Each request
 * keeps its ids and refresh flag in a DutyData attached to the Request, and onResponse reads them
 * back to rebuild the file name with buildDutyFileName. Readers of the cache must build the same
 * name: campus lists use user and group id, tables use user and table id.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.DutyServer;
import cn.soldalix.groups.logic.transport.data.DutyTableResponse;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.Utility;

/**
 * 值班管理器
 */
public class DutyManager extends BaseService implements Response.ResponseListener {

    private DutyServer server;

    public DutyManager(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        server = createServer(DutyServer.class);
    }

    /**
     * 请求值班表的本地存储文件名
     *
     * @param userId  用户id
     * @param groupId 群组id
     * @param tableId 值班表id
     * @return 返回值班表的本地存储文件名
     */
    public static String buildDutyFileName(String userId, String groupId, String tableId) {
        // Each non-empty part follows its tag with no separator between parts: ("7", "3", "")
        // gives "duty_file_u_7s_3", ("7", "", "12") gives "duty_file_u_7c_12", and all empty gives
        // "duty_file_".
        StringBuilder builder = new StringBuilder();
        builder.append("duty_file_");
        if (!StringUtils.isEmpty(userId)) {
            builder.append("u_").append(userId);
        }
        if (!StringUtils.isEmpty(groupId)) {
            builder.append("s_").append(groupId);
        }
        if (!StringUtils.isEmpty(tableId)) {
            builder.append("c_").append(tableId);
        }
        return builder.toString();
    }

    /**
     * 请求校区值班列表
     *
     * @param userId    用户id
     * @param groupId   群组id
     * @param cache     是否缓存返回数据
     * @param l         Response.Listener
     */
    public void requestDutyCampusList(String userId, String groupId, boolean cache, Response.ResponseListener l) {
        // The group id goes to the server and is kept as campusId, so a cached reply is named
        // buildDutyFileName(userId, groupId, null).
        Request request = new Request();
        request.setRequestId(5122);
        DutyData data = new DutyData();
        data.setUserId(userId);
        data.setCampusId(groupId);
        data.setRefresh(cache);
        request.setData(data);
        engineProxy.enqueue(server.getDutyCampusList(groupId), getContext(), request, this, l);
    }

    /**
     * 请求值班表
     *
     * @param userId      用户id
     * @param tableId     值班表id
     * @param cache     是否缓存返回数据
     * @param l           Response.Listener
     */
    public void requestDutyTable(String userId, String tableId, boolean cache, Response.ResponseListener l) {
        // Only the table id reaches the server; userId is kept as the cache owner and, with
        // tableId, forms the file name.
        Request request = new Request();
        request.setRequestId(5123);
        DutyData data = new DutyData();
        data.setUserId(userId);
        data.setTableId(tableId);
        data.setRefresh(cache);
        request.setData(data);
        engineProxy.enqueue(server.getDutyTable(tableId), getContext(), request, this, l);
    }

    /**
     * Both cases cast the request data to DutyData, so requests with these ids must carry one. A
     * reply is cached only when refresh is set and the response is non-null with code 1; the
     * campus reply is read as GroupResponse and the table reply as DutyTableResponse.
     */
    @Override
    public void onResponse(Response response) {
        Request req = response.getRequestInfo();
        switch (req.getRequestId()) {
            case 5122: {
                DutyData data = (DutyData) req.getData();
                if (data.isRefresh()) {
                    GroupResponse dataResp = (GroupResponse) response.getData();
                    if (dataResp != null && dataResp.getCode() == 1) {
                        String userId = data.getUserId();
                        String key = buildDutyFileName(userId, data.getCampusId(), null);
                        Utility.saveCache(getContext(), userId, key, dataResp);
                    }
                }
                break;
            }
            case 5123: {
                DutyData data = (DutyData) req.getData();
                if (data.isRefresh()) {
                    DutyTableResponse respData = (DutyTableResponse) response.getData();
                    if (respData != null && respData.getCode() == 1) {
                        String userId = data.getUserId();
                        String key = buildDutyFileName(userId, null, data.getTableId());
                        Utility.saveCache(getContext(), userId, key, respData);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 值班请求数据
     */
    public class DutyData {
        // 用户id
        private String userId;
        // 群组id
        private String campusId;
        // 值班表id
        private String tableId;
        // 是否缓存返回数据
        private boolean refresh;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        public String getCampusId() {
            return campusId;
        }

        public void setCampusId(String campusId) {
            this.campusId = campusId;
        }

        public String getTableId() {
            return tableId;
        }

        public void setTableId(String tableId) {
            this.tableId = tableId;
        }

        public boolean isRefresh() {
            return refresh;
        }
    }
}
