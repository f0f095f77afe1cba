/*
 * Write-only marker: flag is set and serialized with toJson. PublishRequest keeps that JSON and
 * parses it back in getAttachment.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：消息的附件标记，flag "1" 表示附件已齐备
 */
public class NoticeAttachment {

    private String flag;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }
}
