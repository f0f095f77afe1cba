/*
 * Lists prizes that can be exchanged, inside an API result, with the total and remaining scores as
 * display text and the remaining score as a number. Each Prize has an id, a name, a group, a cost
 * in points, a stock count, a logo, an expiry and a status.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

public class PrizeList extends ApiResult {

    private String totalScoreText;
    private String residueScoreText;
    /**
     * Boxed numeric counterpart of residueScoreText; it is null when absent.
     */
    private Integer residueScore;
    private Long ts;
    private List<Prize> prizes;

    public class Prize {

        private Long id;    // 奖励ID
        private String name;    // 奖励名称
        private String groupId; // 团队ID
        /**
         * int fields, so a missing cost or stock reads as 0, the same as an actual zero.
         */
        private int integral;    // 需积分
        private int count;  // 库存数量
        private String logo;    //logo
        private String expireDate;  // 有效期
        private String status; // LIST-兑换列表，EXCHANGE-立即兑换

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIntegral() {
            return integral;
        }

        public int getCount() {
            return count;
        }

        public String getLogo() {
            return logo;
        }

        public String getExpireDate() {
            return expireDate;
        }
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    public String getTotalScoreText() {
        return totalScoreText;
    }

    public String getResidueScoreText() {
        return residueScoreText;
    }
}
