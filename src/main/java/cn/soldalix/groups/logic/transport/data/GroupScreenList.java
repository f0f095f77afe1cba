/*
 * Lists screens bound to groups, with a total count, inside an API result. Each GroupScreen links
 * a screen id to a group and carries a type, a serial number and a call id.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

public class GroupScreenList extends ApiResult {


    private List<GroupScreen> groupScreens;
    private Integer count;


    /**
     * Non-static inner class, so each instance belongs to an enclosing GroupScreenList and cannot
     * be created without one.
     */
    public class GroupScreen {

        private Long id;
        private Long screenId;
        private String groupId;
        private String groupName;
        private String type;
        // 机器唯一编号
        private String serialNumber;
        // 来电显示编号
        private String callId;

        public Long getScreenId() {
            return screenId;
        }

        public void setScreenId(Long screenId) {
            this.screenId = screenId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setCallId(String callId) {
            this.callId = callId;
        }

        public String getGroupName() {
            return groupName;
        }
    }



    public List<GroupScreen> getGroupScreens() {
        return groupScreens;
    }

    public Integer getCount() {
        return count;
    }


    /**
     * Replaces only the list reference. count is a separate field and is not updated here, so the
     * two can disagree after this call.
     */
    public void setGroupScreens(List<GroupScreen> groupScreens) {
        this.groupScreens = groupScreens;
    }
}
