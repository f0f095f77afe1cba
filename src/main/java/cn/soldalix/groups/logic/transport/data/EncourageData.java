/*
 * Holds a batch of encouragement items parsed from JSON, each giving group, name, value and icon.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：批量发布的点赞对象
 */
public class EncourageData {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    /**
     * 一个点赞对象：所在分组、名字、分值（负数为扣分）和图标
     */
    public static class Item {
        private String groupName;
        private String name;
        /**
         * value is a string, so a deduction such as "-2" arrives as text, and the caller must
         * parse it before doing arithmetic.
         */
        private String value;
        private String iconUrl;

        /** 无法解析时返回没有对象的 EncourageData */
        public static EncourageData fromJson(String json) {
            EncourageData data = JsonUtils2.getInstance().fromJson(json, EncourageData.class);
            return data == null ? new EncourageData() : data;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
