/*
 * Used both as the request and as the result for deposit room actions. Callers fill a
 * DepositRequestBody through setters and attach it with setBody, and in the reply only the body's
 * id and status can be read back.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：寄存室请求与结果（帮开、退房、确认退房）
 */
public class DepositRequestData extends ApiResult {

    private DepositRequestBody body;

    public DepositRequestBody getBody() {
        return body;
    }

    public void setBody(DepositRequestBody body) {
        this.body = body;
    }

    public static class DepositRequestBody {
        /**
         * id and status are the only readable fields. status is a string code, so compare it as
         * text such as "2", not as a number.
         */
        private String id;
        private String status; // 1 已开, 2 已退, 3 已确认退房
        private String groupId;
        private String groupNumber;
        private String startUserId;
        private String endUserId;
        private String userId;
        /**
         * Times are plain strings; no format is enforced here, so the caller must supply the
         * format the server expects.
         */
        private String startTime;
        private String endTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupNumber(String groupNumber) {
            this.groupNumber = groupNumber;
        }

        public void setStartUserId(String startUserId) {
            this.startUserId = startUserId;
        }

        public void setEndUserId(String endUserId) {
            this.endUserId = endUserId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
