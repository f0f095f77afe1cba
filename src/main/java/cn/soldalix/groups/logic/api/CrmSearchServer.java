package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * CRM 列表的查询字段
 */
public interface CrmSearchServer {

    /**
     * 入口 code 下一种记录（recordType）的查询字段；queryData 为上次的查询条件
     */
    @GET("/rest/crm/query/fields/{code}.json")
    Call<ChapterListResponse> getQueryFields(@Path("code") String code, @Query("groupId") String groupId,
                                             @Query("recordType") String recordType, @Query("queryData") String queryData);
}
