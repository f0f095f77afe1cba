package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：自定义字段（元数据）
 */
public class ClientAgent extends BaseModel {

    private Long id;

    private String name;

    private String type;

    private String content;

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
