/*
 * Holds one application entry as plain fields: identity, images for the normal, pressed and card
 * states, link targets, ordering and an open flag. Apart from setName, each field is exposed only
 * through a getter or not at all. Every field declared here is a reference type, so on a new
 * instance each one starts as null until something outside this class fills it. Numeric values are
 * boxed Integer and Long, so an absent value stays null rather than becoming 0.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：应用信息
 */
public class AppInfo extends BaseModel {

    private String schoolId;

    private Long id;

    private String name;

    private String type;

    private String description;

    private String logo;

    private String centerLogo;

    private String centerBottomLogo;

    private String queryUrl;

    private String pressLogo;

    private String title;

    private String appJson;

    /**
     * Boxed order value; getSort returns null when none was supplied, so sorting code that unboxes
     * it must check for null first.
     */
    private Integer sort;

    private String info;

    private String url;

    /**
     * Long rather than long, so a missing parent stays null and can be told apart from an id of 0.
     */
    private Long parentId;

    /**
     * 是否显示（0否、1是）
     */
    private Integer isOpen;

    private String reportUrl;
    private String cardShowLogo;
    private String cardShowPressLogo;

    private String avatar;
    private String userId;
    /**
     * Boxed, so getIsForward can return null; test it with equals or check for null before
     * unboxing, or a NullPointerException follows.
     */
    private Integer isForward; // 是否直接跳转

    private String createTime;

    private String modifyTime;

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public Integer getSort() {
        return sort;
    }

    public String getLogo() {
        return logo;
    }

    public String getPressLogo() {
        return pressLogo;
    }

    public String getCardShowLogo() {
        return cardShowLogo;
    }

    public String getCardShowPressLogo() {
        return cardShowPressLogo;
    }

    public String getUrl() {
        return url;
    }

    public Integer getIsForward() {
        return isForward;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getAppJson() {
        return appJson;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }

    public String getTitle() {
        return title;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public String getQueryUrl() {
        return queryUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
