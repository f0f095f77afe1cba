package cn.soldalix.groups.logic.api;

import java.util.Map;

import cn.soldalix.groups.logic.transport.data.AssessmentResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 评估表
 */
public interface AssessmentServer {

    /**
     * @param data msgId、type、groupId，可带 userId
     */
    @POST("/rest/assessment/query.json")
    Call<AssessmentResponse> request(@Body Map<String, String> data, @Query("requestType") String requestType,
                                     @Query("groupId") String groupId);
}
