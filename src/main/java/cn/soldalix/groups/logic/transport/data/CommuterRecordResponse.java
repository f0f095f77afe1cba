package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：员工上下班记录的回复（没有界面读取其内容）
 */
public class CommuterRecordResponse extends ApiResult {
}
