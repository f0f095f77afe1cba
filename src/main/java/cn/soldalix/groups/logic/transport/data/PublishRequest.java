package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：发布的消息
 */
public class PublishRequest {

    private String msgId;

    private String status;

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

    public static PublishRequest fromJson(String json) {
        return JsonUtils2.getInstance().fromJson(json, PublishRequest.class);
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }
}
