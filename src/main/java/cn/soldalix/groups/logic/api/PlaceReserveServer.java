package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.RangeListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 场地预约
 */
public interface PlaceReserveServer {

    /**
     * 场地类型列表
     */
    @GET("/business/place/type/list.json")
    Call<ChapterListResponse> getPlaceType();

    /**
     * 盒子（VBox）所在的场所
     */
    @GET("/business/place/vbox/{vboxId}.json")
    Call<RangeListResponse> getVBoxPlaces(@Path("vboxId") String vboxId);

    /**
     * 场所列表，按盒子、学校和关键字过滤（为null的条件不传）
     */
    @GET("/business/place/list.json")
    Call<RangeListResponse> getPlaceList(@Query("vBoxId") String vBoxId, @Query("schoolId") String schoolId,
                                         @Query("keyWord") String keyWord);
}
