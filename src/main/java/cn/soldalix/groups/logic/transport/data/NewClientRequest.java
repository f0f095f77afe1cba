package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：新建 CRM 客户的请求
 */
public class NewClientRequest extends ClientRequest<CrmContact> {
}
