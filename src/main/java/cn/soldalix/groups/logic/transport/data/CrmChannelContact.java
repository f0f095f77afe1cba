/*
 * Wraps a single CrmContact so that a channel contact message body can be parsed from JSON and
 * written back. toJson writes the same shape that fromJson reads.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：渠道联系人消息（1087）的内容
 */
public class CrmChannelContact {

    private CrmContact contact;

    public static CrmChannelContact fromJson(String json) {
        return JsonUtils2.getInstance().fromJson(json, CrmChannelContact.class);
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }

    public CrmContact getContact() {
        return contact;
    }

    public void setContact(CrmContact contact) {
        this.contact = contact;
    }
}
