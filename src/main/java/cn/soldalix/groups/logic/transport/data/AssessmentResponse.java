/*
 * Reply listing an assessment table as name/value ListItems, with group and user ids carried next
 * to each row's msgId.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：评估表的各行；带 msgId 的行可以打开下一级的表
 */
public class AssessmentResponse extends ApiResult {

    private List<ListItem> listItems;

    public List<ListItem> getListItems() {
        return listItems;
    }

    public static class ListItem {
        public String name;
        public String value;
        public String msgId;
        public String groupId;
        public String userId;
    }
}
