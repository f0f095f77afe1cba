/*
 * Models a rating rule or record: the score and its bounds, the rated user and group, a category
 * and child chapter items, and a nested rule Rating. Some fields are public and others sit behind
 * accessors.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

public class Rating extends ApiResult {
    public Integer maxScore;
    public Long parentId;
    public Integer minPoint;
    public String isDelete;
    public Integer maxPoint;

    public Integer id;
    private String groupId;
    private String name;

    private String description;
    private Float score;
    private String sdate;
    private Long typeId;
    private String type;
    public String userId;
    private String userName;
    public String method;
    private String extension;

    private String createTime;
    public GroupInfo group;
    private List<ChapterListResponse.ChapterItem> childs;
    public ChapterListResponse.ChapterItem category;    // 所属分类
    private Float maxValue; // 满星值或最大值
    public String ratingMethod;
    /**
     * Same type as the enclosing class, so ratings can nest as deep as the data carries.
     */
    public Rating rule; // 规则
    public String ratingJson;
    public String ratingTime;

    public String getGroupId() {
        return groupId;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Unboxes score without risk of a null error: a null score gives 0.0f and a score of 4.5 gives
     * 4.5f. Use getScore to tell an absent score apart from zero.
     */
    public float getScoreValue() {
        return score == null ? 0.0f : score;
    }

    public Float getScore() {
        return score;
    }

    public String getUserName() {
        return userName;
    }

    public String getDescription() {
        return description;
    }
}
