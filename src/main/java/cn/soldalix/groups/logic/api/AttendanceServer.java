/*
 * Declares the attendance HTTP endpoints as a Retrofit interface; each method returns an
 * unexecuted Call whose path, query and body come from its annotations.
 */
package cn.soldalix.groups.logic.api;

import cn.soldalix.groups.logic.transport.data.CommuterRecordResponse;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import cn.soldalix.groups.logic.transport.data.AttendancePeriodResponse;
import cn.soldalix.groups.logic.transport.data.WorkAttendanceResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AttendanceServer {

    /**
     * Unlike the others, this path has no leading slash. Retrofit therefore resolves it against
     * the base URL's path rather than the host root, and the two match only when the base URL has
     * no path.
     */
    @GET("business/attendance/employee/type/list.json")
    Call<ChapterListResponse> getAttendanceType(@Query("groupId") String groupId);

    @GET("/business/attendance/student/list.json")
    Call<GroupResponse> queryClassMembersByType(@QueryMap Map<String, String> params);

    @GET("/business/attendance/query/attendancePeriods/{groupId}")
    Call<AttendancePeriodResponse> getPeriodInfos(@Path("groupId") String groupId);

    @GET("/business/attendance/student/detail/workAttendanceRemark/get/{id}")
    Call<WorkAttendanceResult> getAttendanceRemark(@Path("id") String id);

    @POST("/business/attendance/student/detail/workAttendanceRemark/save")
    Call<WorkAttendanceResult> sumitAttendanceRemark(@Body WorkAttendanceResult body);

    @GET("/business/attendance/employee/records.json")
    Call<CommuterRecordResponse> getCommuterRecord(@Query("groupId") String groupId);
}
