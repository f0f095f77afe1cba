package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.ReportRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 群消息的发布与修改
 */
public interface MessageServer {

    /**
     * 举报消息
     */
    @POST("/rest/message/report.json")
    Call<ApiResult> report(@Body ReportRequest request, @Query("userId") String userId);

    /**
     * 发布消息，返回保存后的消息
     */
    @POST("/rest/message/publish.json")
    Call<BaseCardResponse> publish(@Body PublishRequest request, @Query("userId") String userId);

    /**
     * 按 msgId 修改消息，返回修改后的消息
     */
    @POST("/rest/message/update.json")
    Call<BaseCardResponse> update(@Body PublishRequest request, @Query("userId") String userId, @Query("type") int type);

    /**
     * 查询消息：filter 中有的字段（类型、状态、msgId、日期范围）为条件；有 msgId 时返回这条消息的修改记录
     */
    @POST("/rest/message/search.json")
    Call<BaseCardResponse> search(@Body PublishRequest filter, @Query("userId") String userId, @Query("page") int page,
                                  @Query("size") int size, @Query("groupNumber") String groupNumber,
                                  @Query("category") String category);
}
