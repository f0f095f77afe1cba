package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 群组，群组成员环信账号和其他关系接口
 */
public class RelationBundle {

    /**
     * Both lists are stored by reference as passed to the setters, not copied.
     */
    private List<ClientAgent> metaDatas;


    private List<UserInfo2> relations;

    public void setRelations(List<UserInfo2> relations) {
        this.relations = relations;
    }


    public void setMetaDatas(List<ClientAgent> metaDatas) {
        this.metaDatas = metaDatas;
    }


}
