/*
 * One model serves three payloads: a sales contract, a product list and a borrowed-items list.
 * Each reply fills only its own fields and leaves the rest null. A contract names its client,
 * referral client, agent and project each by id and name, keeps its sign and end dates as strings,
 * and lists sales reps, products, payments and a renewal link. fromJson and toJson convert it in
 * both directions, and ApiResult adds code and msg. ContractItem2 is the line type shared by
 * products and borrowed items; ContractItem is a payment.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：销售合同（消息 106501 的 extension），也是货品列表（products）和借用中的物品（items、summary、total）的返回结果
 */
public class ContractDetail extends ApiResult {

    private Long msgId;
    /** 第一次发布时的消息id */
    private Long originalId;
    /**
     * The type is held twice, as typeName and typeKey, and the two are set independently.
     */
    private String name;
    private String typeName;
    private String typeKey;
    /**
     * Each linked record (client, referral client, agent, project) is a separate id and name pair,
     * set independently, so changing one means calling both setters.
     */
    private Long clientId;
    private String clientName;
    /**
     * This field is only set here and never read back, but toJson still writes it.
     */
    private Long referralClientId;
    private String referralClientName;
    private Long agentId;
    private String agentName;
    private Long projectId;
    private String projectName;
    /**
     * Dates stay strings in whatever form the server sends, and nothing here parses them.
     */
    private String signDate;
    private String endDate;
    /** 年费 */
    private Double yearFee;
    /** 销售代表 */
    private List<UserInfo2> salesReps;
    /** 货品 */
    private List<ContractItem2> products;

    public String modifyCount;
    public String remark;
    /**
     * Together with renewContractName, identifies a linked renewal contract by id and name; both
     * stay null when absent.
     */
    public Long renewContractId;
    public String renewContractName;
    /** 付款方式 */
    public List<ContractItem> payments;
    /** 货品总价 */
    public double totalAmount;

    /** 借用中的物品 */
    private List<ContractItem2> items;
    /** 借用中物品的件数 */
    private String summary;
    /**
     * Like summary, total is a String, so any arithmetic on it needs parsing first.
     */
    private String total;

    /**
     * Parses any of the three payload shapes. Fields absent from the JSON stay null, or 0 for
     * totalAmount.
     */
    public static ContractDetail fromJson(String json) {
        return JsonUtils2.getInstance().fromJson(json, ContractDetail.class);
    }

    /**
     * Serializes the whole object, including the code and msg inherited from ApiResult.
     */
    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public Long getOriginalId() {
        return originalId;
    }

    public void setOriginalId(Long originalId) {
        this.originalId = originalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setReferralClientId(Long referralClientId) {
        this.referralClientId = referralClientId;
    }

    public String getReferralClientName() {
        return referralClientName;
    }

    public void setReferralClientName(String referralClientName) {
        this.referralClientName = referralClientName;
    }

    public Long getAgentId() {
        return agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Double getYearFee() {
        return yearFee;
    }

    /**
     * Takes a primitive, so once set the fee cannot be cleared back to null, although getYearFee
     * returns null before any value is set.
     */
    public void setYearFee(double yearFee) {
        this.yearFee = yearFee;
    }

    public List<UserInfo2> getSalesReps() {
        return salesReps;
    }

    public void setSalesReps(List<UserInfo2> salesReps) {
        this.salesReps = salesReps;
    }

    /**
     * products and items share ContractItem2, so the same line type serves both contract goods and
     * borrowed goods.
     */
    public List<ContractItem2> getProducts() {
        return products;
    }

    public void setProducts(List<ContractItem2> products) {
        this.products = products;
    }

    public List<ContractItem2> getItems() {
        return items;
    }

    public String getSummary() {
        return summary;
    }

    public String getTotal() {
        return total;
    }

    /** 货品：单价 price、数量 count；status 为 "d" 时是删除的 */
    public static class ContractItem2 {
        private Long id;
        private Long productId;
        private Long itemId;
        public String name;
        private String productName;
        private String unit;
        /**
         * Both price and count are boxed and null when absent, so multiplying them for a line
         * amount, for example 12.5 × 3 = 37.5, needs a null check first.
         */
        private Double price;
        private Integer count;
        public String type;
        public String groupId;
        public String status;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getProductId() {
            return productId;
        }

        public void setProductId(Long productId) {
            this.productId = productId;
        }

        public Long getItemId() {
            return itemId;
        }

        public void setItemId(Long itemId) {
            this.itemId = itemId;
        }

        public String getName() {
            return name;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getUnit() {
            return unit;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }

    /** 付款方式：名称和金额 */
    public static class ContractItem {
        /**
         * amount is boxed and is null when the payment has none.
         */
        public String name;
        public Double amount;
    }
}
