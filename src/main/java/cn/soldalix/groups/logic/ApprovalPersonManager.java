/*
 * Sends approval-person and work-order-principal requests through the engine proxy and handles
 * their replies in onResponse, matched by request id. The constructor installs a wrapped copy of
 * itself as the default listener before creating the ApprovalServer, so each enqueue is routed to
 * onResponse through that wrapper while the caller's listener is passed alongside. The two add
 * methods share id 9729 and trigger a local broadcast on success. The three list queries carry an
 * ApprovalPersonParams as request data, which onResponse reads to decide whether and under which
 * key to save the reply in the cache.
 */
package cn.soldalix.groups.logic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.soldalix.groups.logic.api.ApprovalServer;
import cn.soldalix.groups.logic.transport.data.ApiResult2;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 人员列表管理容器
 */
public class ApprovalPersonManager extends BaseService implements Response.ResponseListener{
    public ApprovalServer approvalServer;
    /**
     * setDefaultListener must run before createServer and before any enqueue, because it swaps
     * engineProxy for a wrapper; createHttpServer does not start with "enqueue", so it passes
     * through the wrapper unchanged.
     */
    public ApprovalPersonManager(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        approvalServer = createServer(ApprovalServer.class);
    }

    /**
     *  添加工单负责人
     */
    public void addWorkOrderPrincipal(String groupId, ApiResult2 data, Response.ResponseListener responseListener){
        Request request = new Request();
        // Shares id 9729 with addApprovalPerson, so onResponse treats a successful reply from
        // either one the same way.
        request.setRequestId(9729);
        request.setData(groupId);
        engineProxy.enqueue(approvalServer.addWorkOrderPricipal(data),getContext(),request,ApprovalPersonManager.this,responseListener);
    }

    /**
     * 添加工单审批负责人
     */
    public void addApprovalPerson(String targetId, String groupId, ApiResult2 data, Response.ResponseListener responseListener){
        Request request = new Request();
        request.setRequestId(9729);
        request.setData(groupId);
        engineProxy.enqueue(approvalServer.addApprovalPerson(targetId,data),getContext(),request,ApprovalPersonManager.this,responseListener);
    }

    /**
     * 获取工单审批负责人
     */
    public void getApprovalPerson(String userId, String categoryId, String groupId, String type, boolean useCache, Response.ResponseListener responseListener){
        Request request = new Request();
        request.setRequestId(9730);

        // onResponse casts the request data for ids 9728, 9730 and 9731 to ApprovalPersonParams,
        // so these requests must carry one. enabled holds useCache and decides whether the reply
        // is saved.
        final ApprovalPersonParams params = new ApprovalPersonParams();
        params.setUserId(userId);
        params.setCategoryId(categoryId);
        params.setGroupId(groupId);
        params.setType(type);
        params.setEnabled(useCache);
        request.setData(params);

        Map<String,String> urlMap = new HashMap<>();

        // groupId is always sent; categoryId and type are added only when not blank, so omitted
        // filters never reach the URL map.
        urlMap.put("groupId", groupId);
        if (!StringUtils.isBlank(categoryId)){
            urlMap.put("categoryId", categoryId);
        }
        if (!StringUtils.isBlank(type)){
            urlMap.put("type", type);
        }
        engineProxy.enqueue(approvalServer.getApprovalPerson(urlMap),getContext(),request,ApprovalPersonManager.this,responseListener);
    }

    /**
     * 获取审批管理人员
     */
    public void getApprovalManagerList(String userId, String groupId, boolean useCache, Response.ResponseListener responseListener){
        Request request = new Request();
        request.setRequestId(9728);

        // Only userId, groupId and useCache are set here; categoryId and type stay null, so the
        // saved key is built from fewer parts than for 9730 and 9731.
        final ApprovalPersonParams params = new ApprovalPersonParams();
        params.setUserId(userId);
        params.setGroupId(groupId);
        params.setEnabled(useCache);

        request.setData(params);

        // The group id goes into the call directly rather than through a URL map, unlike the other
        // two list queries.
        engineProxy.enqueue(approvalServer.getApprovalManagerList(groupId),getContext(),request,ApprovalPersonManager.this,responseListener);
    }

    /**
     * 获取工单负责人列表
     */
    public void getWorkOrderPrincipalList(String userId, String categoryId, String groupId, String type, boolean useCache, Response.ResponseListener responseListener){
        Request request = new Request();
        // Shares the key layout with getApprovalPerson; its own id 9731 keeps the two replies under
        // different cache keys.
        request.setRequestId(9731);

        final ApprovalPersonParams params = new ApprovalPersonParams();
        params.setUserId(userId);
        params.setCategoryId(categoryId);
        params.setGroupId(groupId);
        params.setType(type);
        params.setEnabled(useCache);
        request.setData(params);

        Map<String,String> urlMap = new HashMap<>();
        urlMap.put("groupId",groupId);
        if (!StringUtils.isBlank(categoryId)){
            urlMap.put("categoryId", categoryId);
        }
        if (!StringUtils.isBlank(type)){
            urlMap.put("type", type);
        }
        engineProxy.enqueue(approvalServer.getWorkOrderPricipalList(urlMap),getContext(),request,ApprovalPersonManager.this,responseListener);
    }

    /**
     * 拼接人员列表查询key值
     * */
    public static String buildPersonKey(String userId,String groupId, String categoryId, String type){
        // Builds the key as "approval_person_u" plus userId, then appends "g_", "c_" and "t_"
        // segments for each non-blank group, category and type, with no separator between
        // segments; userId is appended even when blank. For example userId "7", groupId "3",
        // categoryId "5" and a blank type give "approval_person_u7g_3c_5".
        StringBuilder sb = new StringBuilder();
        //用户
        sb.append("approval_person_u").append(userId);
        if (!StringUtils.isBlank(groupId)){
            sb.append("g_").append(groupId);
        }
        if (!StringUtils.isBlank(categoryId)){
            sb.append("c_").append(categoryId);
        }
        if (!StringUtils.isBlank(type)){
            sb.append("t_").append(type);
        }
        return sb.toString();
    }

    /**
     * 人员列表请求参数
     */
    public static class ApprovalPersonParams{
        private String userId;
        private String groupId;
        private String categoryId;
        private String type;
        private boolean enabled;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public boolean isEnabled() {
            return enabled;
        }

    }

    @Override
    public void onResponse(Response response) {
        Request request = response.getRequestInfo();
        // Requests are told apart only by their numeric id, so a new request type needs an id not
        // already used in this switch.
        switch (request.getRequestId()){
            case 9729:
                ApiResult2 result = (ApiResult2) response.getData();
                // The broadcast is sent only when the reply is non-null with code 1, and the
                // intent carries no extras, only the action string.
                if (null != result && result.getCode() == 1){
                    Intent intent = new Intent("cn.mischool.hb.qdmy.action.ADD_APPROVAL_PERSON");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
                break;
            case 9728:
            case 9730:
            case 9731:
                // This cast holds because every request built with id 9728, 9730 or 9731 by the
                // three query methods carries an ApprovalPersonParams.
                ApprovalPersonParams params = (ApprovalPersonParams) request.getData();
                // Only replies to requests made with useCache true are stored, under owner userId
                // and the key from buildPersonKey; the work order principal list's key ends in
                // "_9731". A null result or a code other than 1 is not stored.
                if (params.isEnabled()){
                    ApiResult2 reply = (ApiResult2) response.getData();
                    if (null != reply && reply.getCode() == 1){
                        String userId = params.getUserId();
                        String key = buildPersonKey(userId,params.getGroupId(), params.getCategoryId(), params.getType())
                                + (request.getRequestId() == 9731 ? "_9731" : "");
                        Utility.saveCache(getContext(),userId,key,reply);
                    }
                }
                break;
        }
    }
}
