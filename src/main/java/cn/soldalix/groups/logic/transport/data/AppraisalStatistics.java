/*
 * Reply carrying per-item appraisal statistics; each item pairs a title with a head count, an
 * average and an anonymity flag. The nested Result.SelfAnswer models one answer to one question
 * and holds whichever of option id, text or score applies, so the parts that don't apply stay
 * null.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：教师评价的统计，每个评价项的人数和平均分
 */
public class AppraisalStatistics extends ApiResult {

    private List<AppraisalStatisticItem> items;

    public List<AppraisalStatisticItem> getItems() {
        return items;
    }

    public static class AppraisalStatisticItem {
        private String title;
        /**
         * count and average are Integer, so they are null when absent and need a check before
         * unboxing; average can only hold whole numbers.
         */
        private Integer count;
        private Integer average;
        /** 1 为匿名评价 */
        private int anonymity;

        public String getTitle() {
            return title;
        }

        public Integer getCount() {
            return count;
        }

        public Integer getAverage() {
            return average;
        }

        public int getAnonymity() {
            return anonymity;
        }
    }

    /**
     * 一份评价的结果
     */
    public static class Result {

        /** 对一道题的回答：所选的选项、填写的内容或分数 */
        public static class SelfAnswer {
            private Long questionId;
            private Long optionId;
            private String answer;
            private Integer score;

            public Long getQuestionId() {
                return questionId;
            }

            public Long getOptionId() {
                return optionId;
            }

            public String getAnswer() {
                return answer;
            }

            public Integer getScore() {
                return score;
            }
        }
    }
}
