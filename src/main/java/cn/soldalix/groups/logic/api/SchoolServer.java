package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import cn.soldalix.groups.logic.transport.data.SchoolListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 园所与班级：班级审核、学校的班级、用户的园所
 */
public interface SchoolServer {

    /**
     * 审核 groups 中的班级：id、parentId（学校的群号）、identify（"2" 通过，"3" 忽略）
     */
    @POST("/base/school/class/audit.json")
    Call<ApiResult> auditClasses(@Body GroupResponse body, @Query("userId") String userId);

    /**
     * 学校（群号）的班级，返回 groups 和 ts；mine 时只要用户所在的
     */
    @GET("/base/school/classes/{groupNumber}.json")
    Call<GroupResponse> getClasses(@Path("groupNumber") String groupNumber, @Query("userId") String userId,
                                   @Query("mine") boolean mine, @Query("ts") long ts);

    /**
     * 园所列表，mine 时只要用户所在的
     */
    @GET("/base/school/list.json")
    Call<SchoolListResponse> getSchools(@Query("userId") String userId, @Query("mine") boolean mine);
}
