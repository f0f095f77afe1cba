/*
 * Response listing greeting cards, each an order id paired with a float value; the list stays null
 * until it is filled.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

public class GreetingCardList extends BaseCardResponse {


    private List<GreetingCard> greetingCards;

    public class GreetingCard {

        private Long orderId;
        /**
         * Primitive float, so an absent value reads as 0.0 rather than null.
         */
        private float value;

        public Long getOrderId() {
            return orderId;
        }

        public float getValue() {
            return value;
        }
    }

    public List<GreetingCard> getGreetingCards() {
        return greetingCards;
    }
}
