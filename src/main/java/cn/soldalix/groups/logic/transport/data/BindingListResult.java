/*
 * Reply listing the user's bindings; each item carries a type code, read through getType, and a
 * public bindingInfo string.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：用户的绑定：type 1131 卡，1218 手环，115003 V书
 */
public class BindingListResult extends ApiResult {

    private List<BindingItem> items;

    public List<BindingItem> getItems() {
        return items;
    }

    public static class BindingItem {
        public String bindingInfo;
        private String type;

        public String getType() {
            return type;
        }
    }
}
