package cn.soldalix.groups.extend.school.logic.transport.data;

import cn.soldalix.groups.logic.transport.data.BaseModel;

/**
 * 学校数据
 */
public class SchoolData {

    /**
     * 学校
     */
    public static class School extends BaseModel {
    }
}
