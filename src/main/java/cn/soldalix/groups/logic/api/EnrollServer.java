/*
 * Retrofit endpoints for enrolment. They manage a group's enrolment messages, then read
 * per-message audit states and paged applications in one state. Adding and modifying both send a
 * ClientAgent and return the message list as ChapterListResponse.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.AuditListData;
import cn.soldalix.groups.logic.transport.data.AuditStateData;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.ClientAgent;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 入学申请：群的报名消息条目与申请的审核
 */
public interface EnrollServer {

    /** 群可用的消息条目（含公共的） */
    @GET("/rest/enroll/message/list.json")
    Call<ChapterListResponse> getMessages(@Query("groupId") String groupId);

    /**
     * The reply is the same list type that getMessages returns.
     */
    @POST("/rest/enroll/message/add.json")
    Call<ChapterListResponse> addMessage(@Body ClientAgent message);

    /** 修改条目，action 为 "d" 时删除 */
    @POST("/rest/enroll/message/modify.json")
    Call<ChapterListResponse> modifyMessage(@Body ClientAgent message);

    /** 消息的各审核状态及条数 */
    @GET("/rest/enroll/audit/state/{msgId}.json")
    Call<AuditStateData> getAuditStates(@Path("msgId") String msgId);

    /** 一种审核状态下的申请，page 从 1 开始 */
    @GET("/rest/enroll/audit/list/{msgId}.json")
    Call<AuditListData> getAuditList(@Path("msgId") String msgId, @Query("type") String type, @Query("page") int page);
}
