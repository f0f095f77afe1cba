/*
 * Holds the list of contracts returned by the server along with the shared ApiResult fields. Each
 * ContractInfo can also be rebuilt on its own from a JSON string through fromJson.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 描述：合同列表
 */
public class ContractLink extends ApiResult {

    private List<ContractInfo> contracts;

    public List<ContractInfo> getContracts() {
        return contracts;
    }

    /** 一份合同：id 为合同消息的 msgId */
    public static class ContractInfo {
        public Long id;
        public String name;
        /** 名称后显示的附加文字，如总额 */
        public String extension;
        /**
         * Unlike the public fields above, totalAmount is private and has only a getter, so its
         * value comes only from parsed JSON.
         */
        private Double totalAmount;

        public static ContractInfo fromJson(String json) {
            return JsonUtils2.getInstance().fromJson(json, ContractInfo.class);
        }

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExtension() {
            // Only this getter passes its field through StringUtils.nullToEmpty; the other getters
            // return their fields as they are.
            return StringUtils.nullToEmpty(extension);
        }

        public Double getTotalAmount() {
            return totalAmount;
        }
    }
}
