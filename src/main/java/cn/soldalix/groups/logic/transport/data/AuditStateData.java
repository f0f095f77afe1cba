/*
 * Reply listing audit states; each AuditStateItem gives a name, a type string and a message count.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：消息的各审核状态及其条数
 */
public class AuditStateData extends ApiResult {

    private List<AuditStateItem> stateItems;

    public List<AuditStateItem> getStateItems() {
        return stateItems;
    }

    public static class AuditStateItem {
        private String name;
        /**
         * Primitive, so an item without a count shows 0.
         */
        private int count;
        private String type;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public String getType() {
            return type;
        }
    }
}
