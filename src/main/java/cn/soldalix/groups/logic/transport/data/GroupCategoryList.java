/*
 * Lists groups sorted into named categories: each GroupCategory holds a name and its GroupItem
 * entries, and each GroupItem is a group id and a name.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 家校内网班级分类班级列表
 */
public class GroupCategoryList extends ApiResult {

    private List<GroupCategory> groups;

    /**
     * Non-static inner class, so each instance is tied to an enclosing GroupCategoryList;
     * GroupItem is static and can be built on its own, which its setters allow.
     */
    public class GroupCategory {

        private String name;
        private List<GroupItem> groups;

        public String getName() {
            return name;
        }

        public List<GroupItem> getGroups() {
            return groups;
        }
    }

    public static class GroupItem {

        private String groupId;
        private String name;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public List<GroupCategory> getGroups() {
        return groups;
    }
}
