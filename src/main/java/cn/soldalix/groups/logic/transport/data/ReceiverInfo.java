/*
 * One recipient of a message, filled in through setters and read back through getters. The user id
 * is always kept as text, and an overloaded setter accepts a Long.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：消息的接收人，receiveType 为 to、cc、executor 等，status 为 "1"（有效）或 "d"（删除）
 */
public class ReceiverInfo {

    /** 接收记录的id（删除时用） */
    private Long id;
    /**
     * Stored as text whichever setUserId overload is used.
     */
    private String userId;
    private String mobile;
    private String flag;
    private String name;
    private String avatar;
    private String userType;
    private String receiveType;
    private String status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserId(Long userId) {
        // String.valueOf turns 42L into "42"; a null Long stays null instead of becoming the text
        // "null".
        this.userId = userId == null ? null : String.valueOf(userId);
    }

    /**
     * id, mobile and flag have setters but no getters in this class, so they are write-only here.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
