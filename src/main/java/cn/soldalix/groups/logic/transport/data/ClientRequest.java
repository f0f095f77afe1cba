/*
 * Request body for creating or editing a client, built on RelationBundle. It adds the group, its
 * number, the acting user, a grade id and contacts whose element type T the caller chooses. Of
 * these fields, only contacts can be read back.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：客户的新建与修改请求：客户（群）信息、自定义字段、成员和联系人
 */
public class ClientRequest<T> extends RelationBundle {

    private GroupInfo group;

    private String groupNumber;

    /** 操作人 */
    private String userId;

    private String gradeId;

    private List<T> contacts;

    public void setGroup(GroupInfo group) {
        this.group = group;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public List<T> getContacts() {
        return contacts;
    }

    public void setContacts(List<T> contacts) {
        this.contacts = contacts;
    }
}
