/*
 * Describes one app as attached to a group: the group id, display name and images, ordering,
 * display mode, and admin and recommendation markers. Only id, sort and displayMode can be changed
 * through setters; the other fields are read-only here. All fields are reference types, so each
 * starts as null.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：应用关系
 */
public class AppRelation extends BaseModel {

    private Long id;
    private String groupId;

    private String type;
    private String name;
    private String logo;

    private String pressLogo;

    private String cardShowLogo;

    private String cardShowPressLogo;

    private String createTime;

    private String modifyTime;


    private Integer sort;

    private Integer displayMode;

    // EQUIPMENT,CONTACTS,SENDCARD,GROWTHFILE
    private String hideClient;

    private String recommend;

    /**
     * Boxed flag; getIsAdmin may return null, so unboxing it without a check throws.
     */
    private Integer isAdmin;

    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which clears the order value that getSort later returns.
     */
    public void setSort(Integer sort) {
        this.sort = sort;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setDisplayMode(Integer displayMode) {
        this.displayMode = displayMode;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }


    public Integer getDisplayMode() {
        return displayMode;
    }

    public Integer getSort() {
        return sort;
    }

    public String getHideClient() {
        return hideClient;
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

    public String getRecommend() {
        return recommend;
    }

    public Integer getIsAdmin() {
        return isAdmin;
    }

}
