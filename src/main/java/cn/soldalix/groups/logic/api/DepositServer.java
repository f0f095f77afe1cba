package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.DepositRequestData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 寄存室
 */
public interface DepositServer {

    /**
     * 帮开寄存室
     */
    @POST("/business/deposit/room/open.json")
    Call<DepositRequestData> helpOpen(@Body DepositRequestData body);

    /**
     * 退寄存室
     */
    @POST("/business/deposit/room/back.json")
    Call<DepositRequestData> backRoom(@Body DepositRequestData body);

    /**
     * 确认退寄存室
     */
    @POST("/business/deposit/room/back/confirm.json")
    Call<DepositRequestData> confirmBackRoom(@Body DepositRequestData body);
}
