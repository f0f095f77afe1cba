/*
 * Base for local models that need an action marker and their own JSON. toJson writes the runtime
 * object, so fields declared in subclasses are included.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：数据模型基类
 */
public class BaseModel {

    /**
     * 本地操作标记，"d"表示删除
     */
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }
}
