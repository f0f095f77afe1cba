/*
 * One page of shop orders. Each OrderInfo exposes its parsed fields through getters, and
 * nextCursor is a Long wrapper that can be null.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：商城订单的一页，nextCursor 为下一页的起点
 */
public class OrderListResponse extends ApiResult {

    private List<OrderInfo> orders;
    private Long nextCursor;

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public Long getNextCursor() {
        return nextCursor;
    }

    public static class OrderInfo {
        private Long id;
        private String icon;
        private String name;
        /** 1 新订单，2 待支付，3 已支付，4 运输中，5 已完成，0 已取消，d 已删除 */
        private String status;
        private String orderNumber;

        public Long getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getOrderNumber() {
            return orderNumber;
        }
    }
}
