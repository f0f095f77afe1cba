package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：修改手机（上课）状态的请求体
 */
public class VcFlagData extends BaseModel {
}
