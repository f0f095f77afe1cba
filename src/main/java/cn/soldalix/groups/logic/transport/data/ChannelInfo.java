/*
 * JSON model of a channel dealer's details, wrapped in a single Detail and converted in both
 * directions: fromJson builds it from JSON and toJson writes it back. Detail holds contact fields
 * (mobile, email, wechat, website), a free-text address, the dealer level as both an id and a
 * name, a client count, a structured AddressInfo location and a list of CrmContact entries. Every
 * field is a reference type, so anything missing from the JSON stays null.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：渠道商消息（1079）的内容
 */
public class ChannelInfo {

    /**
     * This is the only top-level field, so the JSON nests everything under detail; a null detail
     * after parsing means that key was absent.
     */
    private Detail detail;

    public static ChannelInfo fromJson(String json) {
        return JsonUtils2.getInstance().fromJson(json, ChannelInfo.class);
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public static class Detail {
        private String name;
        private String mobile;
        private String email;
        private String remark;
        private String wechat;
        private String website;
        /**
         * addressText holds the free-text address and location holds the structured one; nothing
         * here links the two or keeps them in step.
         */
        private String addressText;
        /**
         * levelId and levelName describe the same level but are set separately, so changing the
         * level needs both setters.
         */
        private Long levelId;
        private String levelName;
        /**
         * Boxed, so a missing count is null rather than 0.
         */
        private Integer clientCount;
        private AddressInfo location;
        /**
         * Stays null when the JSON has no contacts, so check it before iterating.
         */
        private List<CrmContact> contacts;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getAddressText() {
            return addressText;
        }

        public void setAddressText(String addressText) {
            this.addressText = addressText;
        }

        public Long getLevelId() {
            return levelId;
        }

        public void setLevelId(Long levelId) {
            this.levelId = levelId;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public Integer getClientCount() {
            return clientCount;
        }

        public void setClientCount(Integer clientCount) {
            this.clientCount = clientCount;
        }

        public AddressInfo getLocation() {
            return location;
        }

        public void setLocation(AddressInfo location) {
            this.location = location;
        }

        public List<CrmContact> getContacts() {
            return contacts;
        }

        public void setContacts(List<CrmContact> contacts) {
            this.contacts = contacts;
        }
    }
}
