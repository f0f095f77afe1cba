/*
 * Response whose Detail bundles family members, bound band cards and the user's own sex, birthday,
 * height and weight.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：家庭成员与手环卡片，及本人的基本信息
 */
public class FamilyInfoResp extends ApiResult {

    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        /**
         * "2"、"3" 为家长身份
         */
        private String flag;
        private List<UserInfo2> users;
        /**
         * cards, sex, birthDay, height and weight are public and read directly. The numeric fields
         * are wrappers and may be null.
         */
        public List<BandRequest.BindResult> cards;
        public Integer sex;
        public String birthDay;
        public Double height;
        public Double weight;

        public String getFlag() {
            return flag;
        }

        public List<UserInfo2> getUsers() {
            return users;
        }
    }
}
