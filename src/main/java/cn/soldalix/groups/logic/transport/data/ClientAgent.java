/*
 * One custom field entry: a key naming the field, a text value with an optional id of the value it
 * refers to, extra data, and the group it belongs to. It also has its own status and inherits the
 * action marker from BaseModel. fromJson parses a single entry, and the setters for key, value,
 * valueId and extra return this so an entry can be built in one chain.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：自定义字段（元数据）
 */
public class ClientAgent extends BaseModel {

    private Long id;

    private String name;

    private String type;

    private String content;

    /** 字段的键，如 m_category、m_client_address */
    private String key;

    private String value;

    /** 值的id，如分类id、渠道id */
    private Long valueId;

    private String extra;

    /** 所属群的id，0 表示公共的 */
    private long groupId;

    /** "d" 表示已删除 */
    private String status;

    public static ClientAgent fromJson(String json) {
        return JsonUtils2.getInstance().fromJson(json, ClientAgent.class);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public ClientAgent setKey(String key) {
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public ClientAgent setValue(String value) {
        this.value = value;
        return this;
    }

    public ClientAgent setValueId(Long valueId) {
        this.valueId = valueId;
        return this;
    }

    public ClientAgent setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * Takes a Long but stores it in a primitive, so passing null throws a NullPointerException. An
     * absent groupId in parsed JSON reads as 0.
     */
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getStatus() {
        return status;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
