/*
 * Holds one image to show, either a server path or a fallback resource id. As a Serializable, it
 * can be put into an Intent or Bundle extra.
 */
package cn.soldalix.groups.logic.model;

import java.io.Serializable;

/**
 * 要查看的一张图片：服务器上的路径，没有时为默认图片的资源id
 */
public class ViewImage implements Serializable {

    private String path;
    /**
     * Stays 0 until set.
     */
    private int defaultResId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDefaultResId() {
        return defaultResId;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }
}
