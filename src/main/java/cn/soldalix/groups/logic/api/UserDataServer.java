/*
 * Declares the Retrofit endpoints for a user's family and band information, saving base info,
 * adding a parent and sending a verification code. Each method returns an unexecuted Call, and the
 * caller chooses whether to run it synchronously or asynchronously.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.BandInfoResponse;
import cn.soldalix.groups.logic.transport.data.BaseInfoRequest;
import cn.soldalix.groups.logic.transport.data.FamilyInfoResp;
import cn.soldalix.groups.logic.UserDataService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 用户资料接口
 */
public interface UserDataServer {
    @GET("/business/user/family/{userId}")
    Call<FamilyInfoResp> loadFamilyInfo(@Path("userId") String userId);

    @GET("/business/user/bandinfo/{userId}")
    Call<BandInfoResponse> loadBandInfo(@Path("userId") String userId);

    @POST("/business/user/baseinfo/save")
    Call<ApiResult> submitBaseInfo(@Body BaseInfoRequest body);

    @POST("/business/user/parent/add")
    Call<ApiResult> addParent(@Body UserDataService.AddParentRequest body);

    /**
     * Retrofit sends the boolean as the query text "true" or "false".
     */
    @POST("/business/user/verifycode/send")
    Call<ApiResult> sendVerifyCode(@Query("mobile") String mobile, @Query("registered") boolean registered);
}
