/*
 * Carries the broadcast ranges returned by the server, alongside the inherited ApiResult fields.
 * Each RangeItem names one place and has a public, mutable isChecked flag that marks it chosen.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：场所（广播范围）列表
 */
public class RangeListResponse extends ApiResult {

    private List<RangeItem> ranges;

    public List<RangeItem> getRanges() {
        return ranges;
    }

    public static class RangeItem {
        private int id; // 0 表示"全部"
        private String placeId;
        private String name;
        /**
         * Public and set directly; neither constructor touches it, so it starts false.
         */
        public boolean isChecked;

        public RangeItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Built from placeId alone: id stays 0 and name stays null until setName is called.
         */
        public RangeItem(String placeId) {
            this.placeId = placeId;
        }

        public int getId() {
            return id;
        }

        public String getPlaceId() {
            return placeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
