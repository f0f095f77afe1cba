/*
 * Retrofit endpoints to list a group's practices and to add one from a plain string map.
 */
package cn.soldalix.groups.logic.api;

import java.util.Map;

import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ExerciseList;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 群的练习
 */
public interface ExerciseServer {

    /**
     * All four values are query parameters, and isInHall is sent as true or false.
     */
    @GET("/rest/practice/list.json")
    Call<ExerciseList> loadPractices(@Query("groupNumber") String groupNumber, @Query("userId") String userId,
                                     @Query("type") String type, @Query("isInHall") boolean isInHall);

    /**
     * @param practice groupNumber、userId、type 和 title
     */
    @POST("/rest/practice/add.json")
    Call<ApiResult> addPractice(@Body Map<String, String> practice);
}
