/*
 * Plain holder that pairs a user id with an avatar URL, both kept as strings and read and written
 * through simple accessors.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：头像改好后记在本地成员资料中的用户和头像地址
 */
public class AvatarBindRequest {

    private String userId;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
