/*
 * Request carrying a group type and an array of id and modifyTime pairs, on top of what
 * PublishRequest holds.
 */
package cn.soldalix.groups.logic.transport.data;

public class GroupDataRequest extends PublishRequest {
    private GroupDataItem[] datas;

    private String groupType;

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public static class GroupDataItem {
        private Long id;
        private String modifyTime;
    }
}
