/*
 * Request body for reporting a message. Every field is write-only through setters, so the object
 * is filled one field at a time and then passed on whole.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：举报一条消息：消息、举报人、举报理由（targetId、targetName）、消息所在的表和类型
 */
public class ReportRequest {

    private String msgId;
    private String userId;
    /**
     * Boxed, so it stays null when setTargetId is never called.
     */
    private Long targetId;
    private String targetName;
    private String tableName;
    private String type;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
