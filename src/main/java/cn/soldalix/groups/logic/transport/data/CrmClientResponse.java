package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：CRM 客户接口的返回结果
 */
public class CrmClientResponse extends GroupResponse {
}
