/*
 * Holds rating data inside an API result: rule ratings, the group's own rating, its rating records
 * for students, ratings from ordinary users, a total kept as a string, and the parent path of
 * chapter items.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 管理评分设置数据(规则信息和评分结果)
 */
public class GroupRatingData extends ApiResult {

    private List<Rating> ratings;

    // 团队的评分
    public Rating groupRating;
    // 团队对学生评分记录
    public List<Rating> groupRecords;
    private String total;

    // 普通用户对团队的评论
    public List<Rating> ratingRecords;
    // 父级全路径
    private List<ChapterListResponse.ChapterItem> parents;
}
