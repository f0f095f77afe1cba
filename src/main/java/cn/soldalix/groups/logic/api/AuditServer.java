package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 审核与成员
 */
public interface AuditServer {

    /**
     * 客户的成员，type 为 managers 时是负责人；返回 relations
     */
    @GET("/rest/crm/client/members/{clientId}.json")
    Call<GroupResponse> getClientMembers(@Path("clientId") String clientId, @Query("type") String type, @Query("ts") int ts);

    /**
     * 申请在群 groupId 中开通应用 code，由 applicantId 提出
     */
    @POST("/rest/app/apply.json")
    Call<ApiResult> applyApp(@Query("userId") String userId, @Query("schoolId") String schoolId, @Query("groupId") String groupId,
                              @Query("code") String code, @Query("applicantId") String applicantId);
}
