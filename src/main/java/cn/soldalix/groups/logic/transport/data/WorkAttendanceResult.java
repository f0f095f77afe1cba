/*
 * Response with one attendance remark. Its id and remark are public fields that are read and
 * written directly.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：考勤备注（读取的回复与保存的请求）
 */
public class WorkAttendanceResult extends ApiResult {

    public WorkAttendance workAttendance;

    public static class WorkAttendance {
        public String id;
        public String remark;
    }
}
