package cn.soldalix.groups.extend.school.logic.transport.data;

import cn.soldalix.groups.logic.transport.data.BaseModel;

/**
 * 学校的班级数据
 */
public class SchoolClassData {

    /**
     * 班级
     */
    public static class SchoolClass extends BaseModel {
    }
}
