/*
 * Retrofit endpoints for a cookbook: list its dishes for a user and group, then submit an order.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.FoodOrderRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 食谱与订餐
 */
public interface CookBookServer {

    /**
     * 食谱的饭菜（type 为"31"的是分组标题），带用户已订的份数；orderEnabled 为1时可订餐
     */
    @GET("/business/cookbook/food/list.json")
    Call<ChapterListResponse> loadFoodList(@Query("userId") String userId, @Query("cookBookId") String cookBookId,
                                           @Query("groupNumber") String groupNumber);

    /**
     * userId goes in the query string while the order itself is sent as the body. The reply is a
     * plain ApiResult.
     */
    @POST("/business/cookbook/order/submit.json")
    Call<ApiResult> submitOrder(@Query("userId") String userId, @Body FoodOrderRequest body);
}
