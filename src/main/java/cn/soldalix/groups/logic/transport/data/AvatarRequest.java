/*
 * Request body for changing an avatar. It wraps one AvatarRequestItem holding the numeric user id,
 * the new avatar and a type string, and exposes only setters.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：修改头像（type "1" 为用户头像）
 */
public class AvatarRequest {

    private AvatarRequestItem item;

    public void setItem(AvatarRequestItem item) {
        this.item = item;
    }

    public static class AvatarRequestItem {
        private Long userId;
        private String avatar;
        private String type;

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
