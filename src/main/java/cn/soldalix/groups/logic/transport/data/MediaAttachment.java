/*
 * Describes an attachment either before upload, through its local path, or after upload, through
 * the id given to setFileId. name, url and type describe it for display.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：媒体附件
 */
public class MediaAttachment {

    private String name;

    private String url;

    private String type;

    /** 本地文件（上传前） */
    private String path;

    /** 上传后的文件id */
    private String fileId;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setPath(String path) {
        this.path = path;
    }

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
