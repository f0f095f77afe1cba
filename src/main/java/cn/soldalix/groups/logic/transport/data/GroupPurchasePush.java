/*
 * Carries one group-purchase push inside an API result. A GroupPurchase holds a status, content,
 * counts and a list of PurchaseGoods items. Each goods item can write itself back to JSON with the
 * shared Gson from JsonUtils2.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：群组批量采购
 */
public class GroupPurchasePush extends ApiResult {

    private GroupPurchase groupPurchasePush;

    public GroupPurchase getGroupPurchasePush() {
        return groupPurchasePush;
    }



    public static class GroupPurchase {

        /**
         * Primitive int, unlike the boxed ids in other models: a missing id reads as 0, so an
         * actual 0 cannot be told apart from an absent one.
         */
        private int id;
        private String createTime;
        private String modifyTime;
        private String status;  // 状态: SAVE-保存，PUSH-已发布;PUBLICITY-正在团购;FULL-团购完成;CANCELED-已取消
        private List<PurchaseGoods> goods;

        private String content;
        private int goodsCount;  //商品总数
        private int cartRecordCount;    //入驻数量
        private int schoolCount;    //入驻学校数量

        public static class PurchaseGoods {

            private int id;
            private String name;
            private String logo;
            private String type;  // 0-团体,1-个人

            private String description;  // 描述信息
            /**
             * double, so an absent price reads as 0.0; the value is stored in binary floating
             * point, so sums of prices can carry rounding error.
             */
            private double price;  // 成本
            private int threshold; // 成团阈值

            private String categoryName; // 所属分类名字
            private int categoryId; // 所属分类id
            private String expireTime; // 截团时间
            private int participantNumber ;// 参团人数
            private String createTime;
            private String modifyTime;
            private String status; // 状态: SAVE-保存，PUSH-已发布;PUBLICITY-正在团购;FULL-团购完成;CANCELED-已取消

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getType() {
                return type;
            }

            public double getPrice() {
                return price;
            }

            public int getThreshold() {
                return threshold;
            }

            /**
             * Serializes this item with the shared Gson. On any exception it prints the stack
             * trace and returns null, so callers must handle a null string.
             */
            public String toJson() {
                String json = null;
                try {
                    json = JsonUtils2.getGson().toJson(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return json;
            }
        }

        public List<PurchaseGoods> getGoods() {
            return goods;
        }




    }


}
