/*
 * Response listing per-course scores. Score declares no fields here, so an entry exposes nothing
 * through this class.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：名校课程分数列表的应答
 */
public class CourseScoreData extends ApiResult {

    private List<Score> scores;

    public List<Score> getScores() {
        return scores;
    }

    /**
     * 一门课程的分数
     */
    public static class Score {
    }
}
