package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：考勤时段的回复（没有界面读取其内容）
 */
public class AttendancePeriodResponse extends ApiResult {
}
