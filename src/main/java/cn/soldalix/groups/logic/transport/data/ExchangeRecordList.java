package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * Subclass of ApiResult that carries the exchange records. The list has no initializer, so it
 * stays null unless it is filled.
 */
public class ExchangeRecordList extends ApiResult {

    private List<ExchangeRecordList.ExchangeRecord> exchangeRecords;

    /**
     * Non-static inner class, so each record holds a hidden reference to an enclosing
     * ExchangeRecordList instance.
     */
    public class ExchangeRecord {

        private Long id;
        private String prizeName;
        private String prizeLogo;
        private String createTime;
        private String status; // 状态，新领取NEW，已过期OVERTIME

        public String getPrizeName() {
            return prizeName;
        }

        public String getPrizeLogo() {
            return prizeLogo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getStatus() {
            return status;
        }
    }

    public List<ExchangeRecordList.ExchangeRecord> getExchangeRecords() {
        return exchangeRecords;
    }
}
