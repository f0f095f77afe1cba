/*
 * Declares the Retrofit endpoints of the user center: loading a user's detail and bindings,
 * changing the avatar, and updating name or mobile. Path methods fill {userId} in the URL, and
 * POST methods send their request object as the body.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.AvatarRequest;
import cn.soldalix.groups.logic.transport.data.BindingListResult;
import cn.soldalix.groups.logic.transport.data.UserDetailResult;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 用户中心：详细信息、绑定、头像、姓名和手机号
 */
public interface UserDetailServer {

    @GET("/business/user/detail/{userId}")
    Call<UserDetailResult> loadUserDetail(@Path("userId") String userId);

    @GET("/business/user/bindings/{userId}")
    Call<BindingListResult> queryBindings(@Path("userId") String userId);

    /**
     * One request carries the JSON body together with userId and avatar as query parameters, so
     * the server receives all three at once.
     */
    @POST("/business/user/avatar/update")
    Call<ApiResult> updateAvatar(@Body AvatarRequest request, @Query("userId") String userId, @Query("avatar") String avatar);

    /**
     * @param user userId 和要改的 name 或 mobile
     */
    @POST("/business/user/update")
    Call<ApiResult> updateUser(@Body UserInfo2 user);
}
