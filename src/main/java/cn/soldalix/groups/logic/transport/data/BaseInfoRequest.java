/*
 * Request that wraps a Body holding the band user's profile. Every field except userId is set
 * through a boxed or String setter, so values that are never set stay null. setUserId takes a
 * primitive long and boxes it.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：提交手环用户的基本信息，只带有值的项
 */
public class BaseInfoRequest {

    private Body body;

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body {
        private Long userId;
        private String sex;
        private String birthday;
        private Double height;
        private Double weight;
        private String type;

        /**
         * Because it takes a primitive, userId cannot be set back to null through this setter.
         */
        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setHeight(Double height) {
            this.height = height;
        }

        public void setWeight(Double weight) {
            this.weight = weight;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
