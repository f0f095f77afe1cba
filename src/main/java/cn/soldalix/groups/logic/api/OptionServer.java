/*
 * Retrofit GET for one type of CRM option list.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ChapterListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * CRM 的选项（客户分类 52、级别 53、职务 73 等）
 */
public interface OptionServer {

    /**
     * The groupNumber argument is sent as the groupId query parameter, and type fills the path.
     */
    @GET("/rest/crm/query/options/{type}.json")
    Call<ChapterListResponse> getOptions(@Path("type") String type, @Query("groupId") String groupNumber);
}
