/*
 * Builds the extension body of a payment record message. A PayDetailItem is filled through
 * setters, attached with setItem and written out by toJson.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：回款（消息 1081 的 extension）
 */
public class PayDetail {

    private PayDetailItem item;

    public void setItem(PayDetailItem item) {
        this.item = item;
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }

    public static class PayDetailItem {
        private Long clientId;
        private Long contractId;
        /** 合同总额 */
        private Double totalAmount;
        /** 本次回款 */
        private Double backAmount;

        public void setClientId(Long clientId) {
            this.clientId = clientId;
        }

        public void setContractId(Long contractId) {
            this.contractId = contractId;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setBackAmount(Double backAmount) {
            this.backAmount = backAmount;
        }
    }
}
