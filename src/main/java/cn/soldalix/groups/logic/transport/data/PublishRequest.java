package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：发布的消息
 */
public class PublishRequest {

    private String msgId;

    private String status;

    private Long id;

    private String type;

    private String name;

    private String userId;

    private Long createTime;

    private String tableName;

    /** 课堂消息：1 为视频课堂 */
    private Integer vcType;

    /** 被踢下线的原因 */
    private String reason;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getVcType() {
        return vcType;
    }

    public String getReason() {
        return reason;
    }

    public static PublishRequest fromJson(String json) {
        return JsonUtils2.getInstance().fromJson(json, PublishRequest.class);
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }
}
