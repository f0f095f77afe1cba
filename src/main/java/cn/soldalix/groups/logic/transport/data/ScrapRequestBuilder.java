/*
 * Assembles the goods part of a message and turns it into JSON with toJson. Three slots share the
 * ProductsWrapper type; a caller fills the one that applies and leaves the others null. Each
 * wrapper carries the chosen product items plus the fields for its case: address, return time and
 * lender for lending, a scrap date for scrapping, or an entry date for entry.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：物品消息的内容：借用（wrapper）、报废（scrapInfo）或入库（enterInfo）的物品及其信息
 */
public class ScrapRequestBuilder {

    /**
     * Each slot is set independently; nothing stops more than one being filled at once.
     */
    private ProductsWrapper wrapper;
    private ProductsWrapper scrapInfo;
    private ProductsWrapper enterInfo;

    public void setWrapper(ProductsWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setScrapInfo(ProductsWrapper scrapInfo) {
        this.scrapInfo = scrapInfo;
    }

    public void setEnterInfo(ProductsWrapper enterInfo) {
        this.enterInfo = enterInfo;
    }

    public String toJson() {
        // Serializes the whole object with the shared JsonUtils2 serializer. The class has setters
        // but no getters, so this string is the only way the set values leave the object.
        return JsonUtils2.getGson().toJson(this);
    }

    public static class ProductsWrapper {
        /**
         * Uses the same ContractItem2 type that the product picker returns, so picked items can be
         * stored here without conversion.
         */
        private List<ContractDetail.ContractItem2> products;
        private AddressData.Address address;
        private String returnTime;
        private String lendUserId;
        private String lendUserName;
        private String scrapDate;
        private String enterDate;

        public void setProducts(List<ContractDetail.ContractItem2> products) {
            this.products = products;
        }

        public void setAddress(AddressData.Address address) {
            this.address = address;
        }

        public void setReturnTime(String returnTime) {
            this.returnTime = returnTime;
        }

        public void setLendUserId(String lendUserId) {
            this.lendUserId = lendUserId;
        }

        public void setLendUserName(String lendUserName) {
            this.lendUserName = lendUserName;
        }

        public void setScrapDate(String scrapDate) {
            this.scrapDate = scrapDate;
        }

        public void setEnterDate(String enterDate) {
            this.enterDate = enterDate;
        }
    }
}
