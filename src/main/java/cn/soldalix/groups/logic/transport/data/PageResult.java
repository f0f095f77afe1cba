/*
 * One page of items with string ids and names; the list is returned as stored and may be null.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：一页列表（如用户的卡）
 */
public class PageResult extends ApiResult {

    private List<PageItem> items;

    public List<PageItem> getItems() {
        return items;
    }

    public static class PageItem {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
