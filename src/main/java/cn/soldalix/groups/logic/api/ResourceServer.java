package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ChapterListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 教材资源
 */
public interface ResourceServer {

    /**
     * 教材版本 versionId 的章节（type 为资源类型），all 为 false 时只要第一级
     */
    @GET("/rest/resource/chapters.json")
    Call<ChapterListResponse> getChapters(@Query("userId") String userId, @Query("versionId") String versionId,
                                          @Query("type") String type, @Query("all") boolean all, @Query("ts") long ts);
}
