/*
 * Models a user or group member: identity, group membership and role, contact and profile details,
 * physical measures, related users and client agents, an extra data block, and school and card
 * references. parse builds an instance from JSON with the shared Gson from JsonUtils2 and returns
 * null, after printing the stack trace, when that fails. toJson writes the instance back with the
 * same Gson, and getUserIdLong turns the string userId into a Long. Most accessors touch only
 * their own field.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：用户信息
 */
public class UserInfo2 extends BaseModel {

    private String idcard;

    private String job;

    /** "d" 表示删除 */
    private String status;

    private String groupNumber;

    /** 联系人类型，"5" 为客户联系人 */
    private String contactType;

    /**
     * Returns the raw string; a deleted entry is marked by "d", so compare with equals, not ==.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public Integer getIsStay() {
        return isStay;
    }

    private Integer isStay;

    public String getIdcard() {
        return idcard;
    }

    public String getJob() {
        return job;
    }

    /**
     * Catches nothing, so a serialization error reaches the caller. userRelations holds the same
     * type, so nested relations are written too, and those relations must not lead back to this
     * instance.
     */
    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }


    /**
     * Static nested class with public fields, so it can be created and filled without an enclosing
     * UserInfo2.
     */
    public static class SchoolRef {
        public Long id;
        public String name;
        public String extension;
    }

    private Long id;

    /**
     * 学号
     */
    private String studentNo;

    /**
     *  学校id 学校名称
     */
    public List<SchoolRef> schools;
    /**
     * Boxed measures such as age, sex, height, weight and shoeSize are null when absent, so unbox
     * them only after a null check.
     */
    private Integer age; // 年龄
    private Integer  sex; // 性别
    public List<BandRequest.BindResult> cards;
    /**
     * A String here, whereas GroupInfo and AppInfo hold parentId as a Long.
     */
    private String parentId;
    public Long fromId;


    private String name;

    private String type;

    private String avatar;
    private String userId;
    private String groupId;
    private String groupName;
    /**
     * Held as a raw string, so role checks must compare it against ADMIN or MEMBER with equals.
     */
    private String userType; // ADMIN-创建者、管理员;MEMBER普通成员
    private String isGroup;
    /**
     * Package-private, unlike its neighbours; besides going through setUserName and getUserName,
     * classes in this package can read and write it directly.
     */
    String userName;

    private UserState userState;

    /**
     * Catches any exception, prints its stack trace instead of logging through Logger as GroupInfo
     * does, and returns null. Gson also returns null for null or empty input.
     */
    public static UserInfo2 parse(String json) {
        UserInfo2 userInfo2 = null;
        try {
            userInfo2 = JsonUtils2.getGson().fromJson(json, UserInfo2.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userInfo2;
    }


    private String subject; // 任课学科

    private String pinyin; // 姓名拼音


    private String createTime;

    private String modifyTime;

    private String mobile;

    private Integer openAccount;


    private String extension;



    private String remark;

    public Integer getOpenAccount() {
        return openAccount;
    }

    private String isHeadteacher;
    private String isNeedLoadMore;

    private Integer isAudit;//是否允许审核【0不允许，1允许】、

    private String qrcode;


    private Integer height; // 身高

    private Integer weight; // 体重

    private Integer shoeSize; // 鞋码

    private Integer index; // 排序索引

    public UserExtraData getData() {
        return data;
    }

    /**
     * Non-static inner class, so an instance is tied to an enclosing UserInfo2. Its userId is a
     * Long, whereas the outer userId is a String.
     */
    public class UserExtraData {

        private String type; // BLACKLIST-黑名单;POWERLIST-职权列表
        /**
         * Kept as a plain string; categoryIds below is likewise one string rather than a list.
         */
        private String data;

        private String extension;


        private Long userId;
        private String name;
        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }


        public String getCategoryIds() {
            return categoryIds;
        }

        private String categoryIds;

        public String getExtension() {
            return extension;
        }
    }

    private UserExtraData data;

    public String getGroupName() {
        return groupName;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWeight() {
        return weight;
    }

    public Integer getShoeSize() {
        return shoeSize;
    }

    public String getCommonJson() {
        return commonJson;
    }

    public void setCommonJson(String commonJson) {
        this.commonJson = commonJson;
    }

    private String commonJson;

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen by this object.
     */
    public List<UserInfo2> getUserRelations() {
        return userRelations;
    }

    public String getExtension() {
        return extension;
    }

    public String getIsHeadteacher() {
        return isHeadteacher;
    }

    public String getUserJson() {
        return userJson;
    }

    public String getRemark() {
        return remark;
    }

    public void setIsAudit(Integer isAudit) {
        this.isAudit = isAudit;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsNeedLoadMore(String isNeedLoadMore) {
        this.isNeedLoadMore = isNeedLoadMore;
    }


    public void setMetaDatas(List<ClientAgent> metaDatas) {
        this.metaDatas = metaDatas;
    }

    public String getQrcode() {
        return qrcode;
    }


    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through getUserRelations.
     */
    public void setUserRelations(List<UserInfo2> userRelations) {
        this.userRelations = userRelations;
    }


    private List<ClientAgent> metaDatas;


    private List<UserInfo2> userRelations;


    public String getIsNeedLoadMore() {
        return isNeedLoadMore;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserState getUserState() {
        return userState;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null when userId is null; otherwise parses it as a base-10 number, so "1024" gives
     * 1024L. Text that is not a whole number in long range, such as "12a" or
     * "99999999999999999999", makes Long.parseLong throw NumberFormatException, and that exception
     * is not caught here.
     */
    public Long getUserIdLong() {
        if (userId == null) {
            return null;
        }
        return Long.parseLong(userId);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }


    public Long getId() {
        return id;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getType() {
        return type;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String userJson;

    public String getModifyTime() {
        return modifyTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }


    public String getUserType() {
        return userType;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getBirthDay() {
        return birthDay;
    }

    /**
     * Kept as a string, and no date parsing happens in this class.
     */
    private String birthDay; // 生日

    public String getParentId() {
        return parentId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public List<ClientAgent> getMetaDatas() {
        return metaDatas;
    }

    public void setIsHeadteacher(String isHeadteacher) {
        this.isHeadteacher = isHeadteacher;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSubject() {
        return subject;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getSex() {
        return sex;
    }
}
