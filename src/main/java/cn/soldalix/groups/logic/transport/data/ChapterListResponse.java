/*
 * Reply shared by several lists. chapters fills chapter or category lists and also recipe dish
 * lists, where orderEnabled and each item's price and counts apply. clientAgents carries
 * selectable message entries. A ChapterItem can also be parsed on its own from JSON through
 * fromJson.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：章节（分类）列表返回结果
 */
public class ChapterListResponse extends ApiResult {

    private List<ChapterItem> chapters;

    /** 消息条目（入学申请的可选消息） */
    private List<ClientAgent> clientAgents;

    public List<ClientAgent> getClientAgents() {
        return clientAgents;
    }

    public List<ChapterItem> getChapters() {
        return chapters;
    }

    /** 食谱的饭菜列表：1 为可以订餐 */
    private Integer orderEnabled;

    /**
     * This is an Integer, so a reply without the flag gives null, and unboxing it directly would
     * throw; compare it with 1 instead.
     */
    public Integer getOrderEnabled() {
        return orderEnabled;
    }

    public static class ChapterItem {
        private Long id;
        private String name;
        private String type;
        private String key;
        private String extra;
        private String icon;
        private String description;
        private String price;
        /** 已订的总份数 */
        private String totalCount;
        /** 用户订的份数 */
        private Integer count;

        public static ChapterItem fromJson(String json) {
            return JsonUtils2.getInstance().fromJson(json, ChapterItem.class);
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public Integer getCount() {
            return count;
        }

        /**
         * Takes an int and boxes it, so the user's count can change locally but cannot go back to
         * null. totalCount is a separate String and is not adjusted here.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }

        public String getExtra() {
            return extra;
        }

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
