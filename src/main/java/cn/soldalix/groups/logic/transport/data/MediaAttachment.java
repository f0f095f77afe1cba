package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：媒体附件
 */
public class MediaAttachment {

    private String name;

    private String url;

    private String type;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
