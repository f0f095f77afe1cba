package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 签到和签退记录
 */
public class SignList extends ApiResult {

    private List<SignList.SignRecord> signs;

    /**
     * Non-static inner class tied to an enclosing SignList instance.
     */
    public class SignRecord {

        /**
         * Times and addresses are kept as the strings received; nothing here parses or validates
         * them.
         */
        private String signInTime;
        private String signInAddress;
        private String signOutTime;
        private String signOutAddress;

        public String getSignInTime() {
            return signInTime;
        }

        public String getSignInAddress() {
            return signInAddress;
        }

        public String getSignOutTime() {
            return signOutTime;
        }

        public String getSignOutAddress() {
            return signOutAddress;
        }
    }

    public List<SignList.SignRecord> getSigns() {
        return signs;
    }
}
