/*
 * Models a group and its settings, on top of the id, groupId and name held by GroupSimple: school
 * and campus context, display data, and Integer switches for chat, joining, invites, the address
 * list, audit and nicknames. parse turns a JSON string into an instance through the shared Gson
 * from JsonUtils2; when parsing fails it logs under TAG and returns null. Each getter and setter
 * touches only its own field, and none of them checks or converts values.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.Logger;

/**
 * 描述：群组信息
 */
public class GroupInfo extends GroupSimple {

    /**
     * Log tag passed to Logger.error when parse fails.
     */
    private static final String TAG = "GroupInfo";

    private String orgType;

    private String createTime;

    private String modifyTime;

    private String description;

    private Integer sort;

    private String logo;
    private String extension;
    private String identify;

    private Long parentId;

    private Integer isSubscribe;

    private Integer isOpen;

    /**
     * Boxed and settable through setCount; getCount returns null when no count was supplied.
     */
    private Integer count;

    private String title;

    private String time;

    private String qrcode;

    private String viewType;

    private String type;

    private String campus;

    private String campusId;

    private String schoolGroupId;

    private String year;

    private String schoolName;

    /**
     * 孩子对应的 班级群id
     */
    public Long cid;

    /**
     * These switches are boxed Integer, so an absent value is null; code that tests them against 0
     * or 1 must check for null before unboxing.
     */
    private Integer isTop;//聊天置顶

    private Integer isChat;// 是否允许群聊【0不允许，1允许】

    private Integer isNew;//是否允许新人查看之前消息【0不允许，1允许】

    private Integer isReview;//是否进群验证【0不允许，1允许】

    private Integer isInvite;//是否允许邀请入群【0不允许，1允许】

    /**
     * Reversed compared with the neighbouring switches: by the note beside it, 0 means public here
     * and 1 means not public.
     */
    private Integer isAddressList;//是否通信录公开【0公开，1不公开】

    private Integer isAudit;//是否启用审核【0不允许，1允许】

    private Integer isModifyNickname;//是否允许修改昵称【0允许】

    private String rgcId;

    private String pinyin;

    private Long gId;

    /**
     * Separate from the public field cid: Java names are case sensitive, so cid and cId are two
     * fields that hold separate values.
     */
    private Long cId;

    private Long nId;

    private String gradeType; // PUBLIC-公立;PRIVATE-私立

    /**
     * By its note, null or empty means the group is not a graduating class, so a test for that
     * must check both null and the empty string.
     */
    private String gradeId; // 年级毕业班标记，为空表示不是毕业班,否则为年级Id

    private Integer isOver; // 是否完结

    /**
     * Catches any exception, including malformed JSON, logs it and returns null. Gson also returns
     * null for null or empty input, so callers must null-check the result.
     */
    public static GroupInfo parse(String json) {
        GroupInfo groupInfo = null;
        try {
            // Uses the shared instance from JsonUtils2, so field naming and type handling follow
            // however that instance is configured.
            groupInfo = JsonUtils2.getGson().fromJson(json, GroupInfo.class);
        } catch (Exception ex) {
            Logger.error(TAG, "fromJson error", ex);
        }
        return groupInfo;
    }

    public String getOrgType() {
        return orgType;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public String getQrcode() {
        return qrcode;
    }


    public String getViewType() {
        return viewType;
    }

    public Integer getIsTop() {
        return isTop;
    }

    public Integer getIsChat() {
        return isChat;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public Integer getIsReview() {
        return isReview;
    }

    public Integer getIsInvite() {
        return isInvite;
    }

    public Integer getIsAddressList() {
        return isAddressList;
    }

    public Integer getIsAudit() {
        return isAudit;
    }

    public Integer getIsModifyNickname() {
        return isModifyNickname;
    }

    public Long getNId() {
        return nId;
    }

    public Integer getIsElectiveClass() {
        return isElectiveClass;
    }

    private Integer isElectiveClass; // 是否选修班

    public void setIsSubscribe(Integer isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }


    /**
     * Accepts null, in which case getParentId reports no parent.
     */
    public void setParentId(Long parentId) {
        this.parentId = parentId;

    }

    public void setIsChat(Integer isChat) {
        this.isChat = isChat;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public void setIsReview(Integer isReview) {
        this.isReview = isReview;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSchoolGroupId() {
        return schoolGroupId;
    }

    public void setIsInvite(Integer isInvite) {
        this.isInvite = isInvite;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRgcId() {
        return rgcId;
    }

    public void setIsAddressList(Integer isAddressList) {
        this.isAddressList = isAddressList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getIsOver() {
        return isOver;
    }

    public void setIsAudit(Integer isAudit) {
        this.isAudit = isAudit;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getLogo() {
        return logo;
    }

    public void setIsModifyNickname(Integer isModifyNickname) {
        this.isModifyNickname = isModifyNickname;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getType() {
        return type;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getDescription() {
        return description;
    }

    public Integer getCount() {
        return count;
    }

    public String getCampus() {
        return campus;
    }

    public String getYear() {
        return year;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public Integer getIsSubscribe() {
        return isSubscribe;
    }

    public Integer getSort() {
        return sort;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getExtension() {
        return extension;
    }

    public String getIdentify() {
        return identify;
    }
}
