package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.OrderListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 商城订单
 */
public interface OrderServer {

    /**
     * 从 cursor（0 为第一页）起的一页订单
     */
    @GET("/business/shop/order/list.json")
    Call<OrderListResponse> loadOrders(@Query("userId") String userId, @Query("type") int type,
                                       @Query("cursor") long cursor);
}
