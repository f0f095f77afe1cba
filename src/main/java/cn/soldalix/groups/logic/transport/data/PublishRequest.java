/*
 * The common envelope both for a published message and for list queries. Setters fill ids, type,
 * content, receivers, media, time segments and query dates, then toJson writes the whole object,
 * and fromJson rebuilds one from JSON. id, type, name, vcType and reason have getters only, so
 * they come only from parsed JSON. The attachment flag is stored as a JSON string and parsed on
 * demand.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：发布的消息
 */
public class PublishRequest {

    /**
     * msgId is kept as a string. The Long overload of setMsgId converts a number, so 42L becomes
     * "42", and null stays null.
     */
    private String msgId;

    private String status;

    /** 消息类型，如 1079 渠道商 */
    private String messageType;

    private String typeName;

    private String groupNumber;

    /** 发送人 */
    private String userId;

    private String userName;

    /**
     * createTime is a Long number, unlike the string dates used for queries.
     */
    private Long createTime;

    /** 消息内容（JSON） */
    private String extension;

    /**
     * receivers and userIds are separate fields; setting one does not fill the other.
     */
    private List<ReceiverInfo> receivers;

    private String appType;

    private String gradeId;

    /** 本地生成的消息id，服务器分配 msgId 之前用它识别消息 */
    private String localId;

    /** 正文 */
    private String content;

    /** 附件 */
    private List<MediaAttachment> mediaList;

    /** 消息的分类，如 8 发货、3 借用；查询时为列表的分类 */
    private String category;

    private String subType;

    /** 消息内容的版本 */
    private String version;

    /** 查询条件：查询字段、开始和结束日期（yyyy-MM-dd） */
    private String queryField;
    /**
     * startDate and endDate are plain strings; nothing checks their format or that the start comes
     * before the end.
     */
    private String startDate;
    private String endDate;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setQueryField(String queryField) {
        this.queryField = queryField;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MediaAttachment> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaAttachment> mediaList) {
        this.mediaList = mediaList;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public List<ReceiverInfo> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<ReceiverInfo> receivers) {
        this.receivers = receivers;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    private String groupId;

    private String title;

    /** 时间段（如广播的开始、报名的截止） */
    private List<TimeSegment> segments;

    /** "1" 为有抄送人 */
    private String ccFlag;

    /** 附件标记（NoticeAttachment 的 JSON） */
    private String attachmentJson;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSegments(List<TimeSegment> segments) {
        this.segments = segments;
    }

    public void setCcFlag(String ccFlag) {
        this.ccFlag = ccFlag;
    }

    public void setAttachmentJson(String attachmentJson) {
        this.attachmentJson = attachmentJson;
    }

    /** 附件标记，没有时为 null */
    public NoticeAttachment getAttachment() {
        // Parses attachmentJson again on every call, so changes to the returned object are not
        // written back; call setAttachmentJson with new JSON to change the flag.
        return JsonUtils2.getInstance().fromJson(attachmentJson, NoticeAttachment.class);
    }

    /**
     * id, type, name, vcType and reason have getters only; they arrive in parsed JSON and cannot
     * be set through this class.
     */
    private Long id;

    private String type;

    private String name;

    private String tableName;

    /** 课堂消息：1 为视频课堂 */
    private Integer vcType;

    /** 被踢下线的原因 */
    private String reason;

    public String getMsgId() {
        return msgId;
    }

    /**
     * With a bare null literal both setMsgId overloads match, and the call does not compile; cast
     * the null to pick one.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * A null argument clears msgId instead of storing the text "null", which String.valueOf would
     * produce for a null Long.
     */
    public void setMsgId(Long msgId) {
        this.msgId = msgId == null ? null : String.valueOf(msgId);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getVcType() {
        return vcType;
    }

    public String getReason() {
        return reason;
    }

    private String groupName;

    /** 接收人的id */
    private List<String> userIds;

    private String schoolId;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Static counterpart of toJson that rebuilds a message from its JSON form.
     */
    public static PublishRequest fromJson(String json) {
        return JsonUtils2.getInstance().fromJson(json, PublishRequest.class);
    }

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }
}
