/*
 * Request built only through setters: a school id plus one FoodOrderItem per dish, each with a
 * food id and a count.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：订餐：学校和每种饭菜的份数
 */
public class FoodOrderRequest {

    private String schoolId;
    private List<FoodOrderItem> items;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setItems(List<FoodOrderItem> items) {
        this.items = items;
    }

    public static class FoodOrderItem {
        private Long foodId;
        /**
         * count is a string, so the caller turns the number into text before setting it, for
         * example 2 becomes "2".
         */
        private String count;

        public void setFoodId(Long foodId) {
            this.foodId = foodId;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
