/*
 * Declares book and reading-task endpoints as a Retrofit interface; each method yields a Call that
 * the caller enqueues or executes. Paths beginning with a slash resolve from the host root of the
 * base URL.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.ReadProcessRequest;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.ReadPraxisResponse;
import cn.soldalix.groups.logic.transport.data.ReadTaskResponse;
import cn.soldalix.groups.logic.transport.data.BookResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * updateReadTaskMessage is overloaded, and Java picks the version by the body's static type. A
 * ReadProcessRequest goes to the /business path and a PublishRequest to the /rest path; both
 * return BaseCardResponse.
 */
public interface BookServer {

    /**
     * 捐赠书籍
     */
    @POST("/business/book/donate")
    Call<BookResponse> donateBook(@Body BookResponse request);

    /**
     * 随机阅读练习题
     */
    @GET("/business/readingtask/query/question/random.json")
    Call<ReadPraxisResponse> getReadPraxisList(@Query("readingTaskId") String readingTaskId);


    /**
     * 查询所有书籍
     */
    @GET("/business/readingtask/query/book.json")
    Call<BookResponse> getBookList(@QueryMap Map<String, String> params);

    /**
     * 查询我的书籍
     */
    @GET("/business/book/query/user/{userId}")
    Call<BookResponse> getUserReadBookList(@Path("userId") String userId, @QueryMap Map<String, String> params);


    /**
     * 书本详情
     */
    @GET("/business/book/query/isbn/{isbn}")
    Call<BookResponse> getBookDetail(@Path("isbn") String isbn);


    /**
     * 查询捐赠书籍
     */
    @GET("/business/book/query/donate/{userId}")
    Call<BookResponse> getDonateList(@Path("userId") String userId);

    /**
     * 阅读书籍排行榜
     */
    @GET("/business/book/query/userRank/{userId}")
    Call<BookResponse> getUserRankList(@Path("userId") String userId);


    /**
     * 查询书橱位置
     */
    @GET("/business/book/query/vscreens/{schoolId}")
    Call<BookResponse> getVscreenPostionList(@Path("schoolId") String schoolId);


    /**
     * 发送阅读书籍消息
     */
    @POST("/business/readingtask/update/process.json")
    Call<BaseCardResponse> updateReadTaskMessage(@Body ReadProcessRequest request);

    /**
     * 发送阅读书籍消息
     */
    @POST("/rest/readingtask/update/process.json")
    Call<BaseCardResponse> updateReadTaskMessage(@Body PublishRequest request);

    /**
     * msgId fills the path segment just before .json, so msgId 42 requests
     * /business/readingtask/query/detail/42.json.
     */
    @GET("/business/readingtask/query/detail/{msgId}.json")
    Call<ReadTaskResponse> getReadTaskList(@Path("msgId") String msgId);


    /**
     * Uses the same msgId path pattern as the detail call but hits the rank endpoint; both parse
     * into ReadTaskResponse.
     */
    @GET("/business/readingtask/query/rank/{msgId}.json")
    Call<ReadTaskResponse> getReadRankList(@Path("msgId") String msgId);

}
