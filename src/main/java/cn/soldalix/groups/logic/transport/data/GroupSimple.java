/*
 * Base group model that holds a numeric id, a string groupId and a name, each with a plain getter
 * and setter; GroupInfo builds on it.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：一般群组的简单信息
 */

public class GroupSimple extends BaseModel {


    private Long id;

    private String groupId;


    private String name;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    public String getGroupId() {
        return groupId;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }
}
