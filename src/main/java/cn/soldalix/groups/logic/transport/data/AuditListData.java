/*
 * One page of applications in a single audit state. auditItems holds the rows, while pageNo and
 * pageCount tell the caller where this page sits and whether more pages follow.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：一种审核状态下的申请（分页）
 */
public class AuditListData extends ApiResult {

    private List<AuditItem> auditItems;
    /**
     * Both are primitive ints, so a reply without paging data reads as page 0 of 0.
     */
    private int pageNo;
    private int pageCount;

    public List<AuditItem> getAuditItems() {
        return auditItems;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * 一条申请：名字、审核页面地址和标识（状态变更通知中的 extension_json）
     */
    public static class AuditItem {
        private String name;
        private String url;
        private String extensionJson;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getExtensionJson() {
            return extensionJson;
        }
    }
}
