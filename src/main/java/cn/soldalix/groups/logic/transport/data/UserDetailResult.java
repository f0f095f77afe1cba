/*
 * Response carrying one user's profile, alongside the inherited ApiResult fields. UserDetail mixes
 * private fields read through getters with public fields (cards, sex, birthDay, weight, height)
 * that are read directly. StateInfo implements Serializable so it can be put into an Intent, as
 * NormalActivity.createUserStateIntent does.
 */
package cn.soldalix.groups.logic.transport.data;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：用户的详细信息
 */
public class UserDetailResult extends ApiResult {

    private UserDetail userDetail;

    public UserDetail getUserDetail() {
        return userDetail;
    }

    /**
     * 用户资料：role 为身份，children 为孩子，teacherInfos 为任教信息，cards 为绑定的卡和手环
     */
    public static class UserDetail {
        private String name;
        private String avatar;
        private String mobile;
        private String role;
        private StateInfo stateInfo;
        /**
         * children and teacherInfos share the UserInfo2 type, so the same list code can show
         * either.
         */
        private List<UserInfo2> children;
        private List<UserInfo2> teacherInfos;
        public List<BandRequest.BindResult> cards;
        /**
         * Boxed like weight and height, so each can be null when the profile leaves it out.
         */
        public Integer sex;
        public String birthDay;
        public Double weight;
        public Double height;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRole() {
            return role;
        }

        public StateInfo getStateInfo() {
            return stateInfo;
        }

        public List<UserInfo2> getChildren() {
            return children;
        }

        public List<UserInfo2> getTeacherInfos() {
            return teacherInfos;
        }
    }

    /**
     * 用户的状态
     */
    public static class StateInfo implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
