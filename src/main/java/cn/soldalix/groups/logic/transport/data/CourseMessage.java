/*
 * Carries one course message as parsed from the server: ids for the message, its parent, unit,
 * chapter, section and lesson, plus display text, counters and attached media. All fields are
 * read-only, exposed through plain getters that apply no defaults or conversion.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：名校课程消息
 */
public class CourseMessage {

    /**
     * The ids are Long wrappers, so an absent value stays null instead of becoming 0.
     */
    private Long msgId;
    private Long parentId;
    private Long unitId;
    private Long chapterId;
    private Long sectionId;
    private Long lessonId;
    private String title;
    private String messageType;
    private String content;
    private String status;
    /**
     * Times are kept as the strings received; nothing in this class parses or checks them.
     */
    private String createTime;
    private String modifyTime;
    private String summary;
    private String coverUrl;
    /**
     * Counters, scores and sort order are Integer wrappers, so a missing value is null, and
     * unboxing one into an int without a check throws NullPointerException.
     */
    private Integer readCount;
    private Integer courseType;
    private Integer commentCount;
    private Integer praiseCount;
    private Integer totalCount;
    private Integer finishCount;
    private Integer score;
    private Integer duration;
    private Integer level;
    private Integer sortOrder;
    /**
     * mediaList may be null when no attachments are sent. getMediaList returns this same list, so
     * changing it changes the message.
     */
    private List<MediaAttachment> mediaList;

    public Long getMsgId() {
        return msgId;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getUnitId() {
        return unitId;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public Integer getCourseType() {
        return courseType;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getFinishCount() {
        return finishCount;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public List<MediaAttachment> getMediaList() {
        return mediaList;
    }
}
