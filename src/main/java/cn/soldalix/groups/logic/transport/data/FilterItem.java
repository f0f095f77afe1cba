/*
 * Describes one filter tab. Position, query type, selection and data are public fields set
 * directly, and only name goes through accessors.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：列表的一个筛选页签：名称、位置、查询类型和它的查询数据
 */
public class FilterItem {

    private String name;
    public int postion;
    public String queryType;
    public boolean isSelect;
    /** 这个页签的查询条件（JSON），由查询字段的回复填入 */
    public String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
