/*
 * Retrofit GET that lists a user's cards of one type, both sent as query parameters, into a
 * PageResult.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.PageResult;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 用户的卡
 */
public interface CardServer {

    @GET("/rest/card/list.json")
    Call<PageResult> loadList(@Query("userId") String userId, @Query("type") String type);
}
