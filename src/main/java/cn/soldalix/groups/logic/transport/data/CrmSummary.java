package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：CRMServer 的返回结果
 */
public class CrmSummary extends ApiResult {
}
