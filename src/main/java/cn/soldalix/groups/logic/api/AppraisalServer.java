/*
 * Retrofit call for the evaluation statistics of one message. msgId fills the path, so "m7" gives
 * /rest/appraisal/statistics/m7.json.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.AppraisalStatistics;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 教师评价
 */
public interface AppraisalServer {

    @GET("/rest/appraisal/statistics/{msgId}.json")
    Call<AppraisalStatistics> getStatistics(@Path("msgId") String msgId);
}
