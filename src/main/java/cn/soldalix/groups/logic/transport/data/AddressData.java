/*
 * JSON model for delivery details. A DeliveryInfo is attached through setInfo and written out by
 * toJson together with the rest of the object. The nested Address is parsed on its own from JSON
 * and turned into a one-line display string.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 描述：发货信息（info：物流单号、发货时间、附件）和收货地址
 */
public class AddressData {

    private DeliveryInfo info;

    public void setInfo(DeliveryInfo info) {
        this.info = info;
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }

    public static class DeliveryInfo {
        private String logisticsNumber;
        private String deliveryTime;
        /** 附件的 JSON */
        private String files;

        public void setLogisticsNumber(String logisticsNumber) {
            this.logisticsNumber = logisticsNumber;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }

        public void setFiles(String files) {
            this.files = files;
        }
    }

    /** 收货地址：收货人、电话和地址 */
    public static class Address {
        public String name;
        public String mobile;
        public String address;

        public static Address parse(String json) {
            return JsonUtils2.getInstance().fromJson(json, Address.class);
        }

        public String getDisplayText() {
            // Each part is first made null-safe, then the parts are joined with single spaces and
            // trimmed. A missing name gives "mobile address" with no leading space, but a missing
            // mobile leaves two spaces between name and address.
            return StringUtils.concat(StringUtils.nullToEmpty(name), " ", StringUtils.nullToEmpty(mobile), " ",
                    StringUtils.nullToEmpty(address)).trim();
        }
    }
}
