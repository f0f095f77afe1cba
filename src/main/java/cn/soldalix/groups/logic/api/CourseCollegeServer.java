/*
 * Retrofit endpoints for college courses: questionnaire submission, paged course messages, the
 * college list, watcher updates, and score and unit lists. Score and unit lists come in pairs, one
 * under /rest/course and one under /rest/subjectmerge, with the same parameters and result types.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.CourseCollegeData;
import cn.soldalix.groups.logic.transport.data.CourseScoreData;
import cn.soldalix.groups.logic.transport.data.CourseUnitData;
import cn.soldalix.groups.logic.transport.data.MediaWatcherData;
import cn.soldalix.groups.logic.transport.data.Questionnaire;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 名校课程
 */
public interface CourseCollegeServer {

    /**
     * 提交问卷，应答带回更新后的课程消息
     */
    @POST("/rest/course/question/submit.json")
    Call<CourseCollegeData> submitQuestion(@Body Questionnaire questionnaire);

    /**
     * 课程消息分页列表
     */
    @POST("/rest/course/message/list.json")
    Call<CourseCollegeData> getCollegeCourseList(@Body CourseCollegeData.Query query);

    /**
     * The version argument is sent as the ts query parameter, as in the four group lookups below.
     */
    @GET("/rest/course/college/list/{schoolId}.json")
    Call<CourseCollegeData> getCourseCollegeList(@Path("schoolId") String schoolId, @Query("ts") long version);

    /**
     * The whole list of watchers is sent in one body.
     */
    @POST("/rest/course/media/watcher/update.json")
    Call<ApiResult> updateMediaWatcher(@Body ArrayList<MediaWatcherData.Watcher> watchers);

    /**
     * Same shape as getCourseCollegeScoreList, but under the subjectmerge path.
     */
    @GET("/rest/subjectmerge/query/user/score/{groupId}.json")
    Call<CourseScoreData> getMergeCourseCollegeScoreList(@Path("groupId") String groupId, @Query("ts") long version);

    @GET("/rest/course/query/user/score/{groupId}.json")
    Call<CourseScoreData> getCourseCollegeScoreList(@Path("groupId") String groupId, @Query("ts") long version);

    @GET("/rest/course/query/unit/{groupId}.json")
    Call<CourseUnitData> getCourseCollegeUnitList(@Path("groupId") String groupId, @Query("ts") long version);

    /**
     * subjectmerge counterpart of getCourseCollegeUnitList.
     */
    @GET("/rest/subjectmerge/query/unit/{groupId}.json")
    Call<CourseUnitData> getsubjectmergeList(@Path("groupId") String groupId, @Query("ts") long version);
}
