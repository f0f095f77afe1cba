/*
 * Response whose units stay untyped Objects. They are exposed as a wildcard list, so callers
 * cannot add elements other than null.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：名校课程单元列表的应答
 */
public class CourseUnitData extends ApiResult {

    private List<Object> units;

    public List<?> getUnits() {
        return units;
    }
}
