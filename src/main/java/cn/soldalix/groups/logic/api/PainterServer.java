package cn.soldalix.groups.logic.api;

import java.util.Map;

import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.VcFlagData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 电子画板（课堂）
 */
public interface PainterServer {

    /**
     * 修改手机状态
     */
    @POST("/business/vc/flag/modify.json")
    Call<ApiResult> vcModifyFlag(@Body VcFlagData body);

    /**
     * 上课点（教室）的推送服务地址，按群过滤
     */
    @GET("/business/vc/classroom/ip.json")
    Call<ApiResult> queryClassroomPlaceIpAddress(@QueryMap Map<String, String> params);
}
