/*
 * Fetches school course data from CourseCollegeServer and keeps the replies locally. Course
 * message lists go into a per-course content provider table through one batch. Course, unit and
 * score lists go to a per-user cache file. Each request method builds a Request with a numeric id
 * and a RequestData carrying the user, group and course ids, then enqueues the server call with
 * this manager as listener alongside the caller's listener. onResponse switches on that id, reads
 * the ids back from RequestData and then calls either saveCourseMessages or Utility.saveCache; the
 * cache path runs only when the request's refresh flag was set.
 */
package cn.soldalix.groups.logic;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import cn.soldalix.groups.logic.api.CourseCollegeServer;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.content.MGProvider;
import cn.soldalix.groups.logic.transport.data.CourseCollegeData;
import cn.soldalix.groups.logic.transport.data.CourseCollegeItem;
import cn.soldalix.groups.logic.transport.data.CourseMessage;
import cn.soldalix.groups.logic.transport.data.CourseScoreData;
import cn.soldalix.groups.logic.transport.data.CourseUnitData;
import cn.soldalix.groups.logic.transport.data.MediaAttachment;
import cn.soldalix.groups.logic.transport.data.MediaWatcherData;
import cn.soldalix.groups.logic.transport.data.Questionnaire;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.Logger;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 名校课程 manager
 */
public class CourseCollegeManager extends BaseService implements Response.ResponseListener {

    /**
     * Server interface obtained once in the constructor; every request method builds its call from
     * it.
     */
    private CourseCollegeServer server;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public CourseCollegeManager(Context context) {
        // Registers this manager, wrapped, as the default listener and then creates server, both
        // before any request method can be called.
        super(context);
        setDefaultListener(wrapListener(this));
        server = createServer(CourseCollegeServer.class);
    }

    /**
     * 获取 Uri
     *
     * @param courseId 课程id
     * @return Uri
     */
    public static Uri getContentUri(String courseId) {
        // The course id becomes the last path segment, so "42" gives CourseMessages.CONTENT_URI
        // followed by "/42". saveCourseMessages aims every insert, update and delete for a course
        // at this Uri.
        return Uri.withAppendedPath(ContentUris2.CourseMessages.CONTENT_URI, courseId);
    }

    /**
     * 标识课程
     *
     * @param userId    用户id
     * @param schoolId  学校
     * @param subjectId 课程id
     * @return 标识字符串
     */
    public static String buildCourseKey(String userId, String schoolId, String subjectId) {
        // Joins the non-empty ids with underscores in user, school, subject order and drops the
        // trailing underscore: ("7", "3", "9") gives "7_3_9", ("7", "", "9") gives "7_9", and
        // three empty ids give "". onResponse uses the result as the cache key for 3072, 3073 and
        // 3074, so readers of those caches must pass the same three ids.
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmpty(userId)) {
            builder.append(userId).append("_");
        }
        if (!StringUtils.isEmpty(schoolId)) {
            builder.append(schoolId).append("_");
        }
        if (!StringUtils.isEmpty(subjectId)) {
            builder.append(subjectId).append("_");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Copies a server message into a MessageRecord, mapping absent values to sentinels. Id fields
     * are left unset, while counters, score, duration, level and sort order become -1. A
     * non-numeric message type makes Integer.parseInt throw NumberFormatException, which is not
     * caught here or by the caller before its batch try block.
     */
    private void fillMessageValues(Context context, CourseMessage message, ContentManager.MessageRecord values) {

        if (message.getMsgId() != null) {
            values.setMsgId(String.valueOf(message.getMsgId()));
        }
        if (message.getParentId() != null) {
            values.setParentId(String.valueOf(message.getParentId()));
        }
        if (message.getTitle() != null) {
            values.setTitle(message.getTitle());
        }
        if (!StringUtils.isEmpty(message.getMessageType())) {
            values.setMessageType(Integer.parseInt(message.getMessageType()));
        }
        values.setContent(message.getContent());
        if (message.getStatus() != null) {
            values.setStatus(message.getStatus());
        }

        // Times arrive as strings and are stored as epoch milliseconds of the parsed Date; a
        // missing time or one DateUtils.parseDate cannot parse is stored as -888L.
        String startTime = message.getCreateTime();
        if (startTime != null) {
            Date date = DateUtils.parseDate(context, startTime);
            if (date != null) {
                values.setCreateTime(date.getTime());
            } else {
                values.setCreateTime(-888L);
            }
        } else {
            values.setCreateTime(-888L);
        }

        String endTime = message.getModifyTime();
        if (endTime != null) {
            Date date = DateUtils.parseDate(context, endTime);
            if (date != null) {
                values.setModifyTime(date.getTime());
            } else {
                values.setModifyTime(-888L);
            }
        } else {
            values.setModifyTime(-888L);
        }

        values.setSummary(message.getSummary());

        if (message.getReadCount() != null) {
            values.setReadCount(message.getReadCount());
        } else {
            values.setReadCount(-1);
        }
        if (message.getCourseType() != null) {
            values.setCourseType(message.getCourseType());
        } else {
            values.setCourseType(-1);
        }
        if (message.getCommentCount() != null) {
            values.setCommentCount(message.getCommentCount());
        } else {
            values.setCommentCount(-1);
        }
        if (message.getPraiseCount() != null) {
            values.setPraiseCount(message.getPraiseCount());
        } else {
            values.setPraiseCount(-1);
        }

        values.setCoverUrl(message.getCoverUrl());

        if (message.getUnitId() != null) {
            values.setUnitId(String.valueOf(message.getUnitId()));
        }
        if (message.getChapterId() != null) {
            values.setChapterId(String.valueOf(message.getChapterId()));
        }
        if (message.getSectionId() != null) {
            values.setSectionId(String.valueOf(message.getSectionId()));
        }
        if (message.getLessonId() != null) {
            values.setLessonId(String.valueOf(message.getLessonId()));
        }

        if (message.getTotalCount() != null) {
            values.setTotalCount(message.getTotalCount());
        } else {
            values.setTotalCount(-1);
        }
        if (message.getFinishCount() != null) {
            values.setFinishCount(message.getFinishCount());
        } else {
            values.setFinishCount(-1);
        }
        if (message.getScore() != null) {
            values.setScore(message.getScore());
        } else {
            values.setScore(-1);
        }
        if (message.getDuration() != null) {
            values.setDuration(message.getDuration());
        } else {
            values.setDuration(-1);
        }

        // With an empty type, -1 is written only when courseType was set to -1 above, that is when
        // the message had no course type; otherwise the record keeps the type it already holds.
        if (!StringUtils.isEmpty(message.getMessageType())) {
            values.setMessageType(Integer.parseInt(message.getMessageType()));
        } else {
            if (values.getCourseType() == -1) {
                values.setMessageType(-1);
            }
        }

        if (message.getLevel() != null) {
            values.setLevel(message.getLevel());
        } else {
            values.setLevel(-1);
        }

        if (message.getSortOrder() != null) {
            values.setSortOrder(message.getSortOrder());
        } else {
            values.setSortOrder(-1);
        }
    }

    /**
     * Writes one page of messages for a user and course in a single applyBatch. It returns true
     * only if the provider gives one result per operation and MGProvider.isBatchSuccessful accepts
     * them. Null or empty input returns false without touching the database, and any exception
     * from the batch is logged and also gives false.
     */
    private boolean saveCourseMessages(Context context, String userId, String subjectId, int pageIndex, List<CourseMessage> message) {
        boolean dealResult = false;
        if (message == null || message.isEmpty()) {
            Logger.warn("CourseCollegeManager", "message is null");
            return dealResult;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<String> ids = null;
        ContentValues values = null;
        Uri uri = getContentUri(subjectId);
        // Distinct ids of messages to keep; messages with status "d" are left out, so the page-0
        // prune below also removes their rows.
        ArrayList<String> messageIds = new ArrayList<String>();
        for (CourseMessage m : message) {
            Long msgId = m.getMsgId();
            if (msgId != null && !"d".equals(m.getStatus())) {
                String mId = String.valueOf(msgId);
                if (!messageIds.contains(mId)) {
                    messageIds.add(mId);
                }
            }
        }

		/*
         * 获取userID和msgid 对应的数据库中已存在的数据。
		 */
        if (!messageIds.isEmpty()) {
            // A single query finds which of these ids already have rows for this user; the loop
            // below uses the result to choose update or insert for each message.
            ids = ContentManager.MessageIds.queryExisting(getContext(), getContentUri(subjectId), messageIds.toArray(new String[messageIds.size()]), userId);
        }

        for (CourseMessage msg : message) {
            if (msg == null) {
                continue;
            }
            Long msgId = msg.getMsgId();
            if (msgId == null) {
                continue;
            }
            String msgIdStr = String.valueOf(msgId);
            String[] selectionArgs = {msgIdStr, userId};
            // Status "d" marks a removed message: its row for this user is deleted and no values
            // or media are written for it.
            if ("d".equals(msg.getStatus())) {
                operations.add(ContentProviderOperation.newDelete(uri)
                        .withSelection("msgId=? AND userId=?", selectionArgs)
                        .build());
                continue;
            }
            if (values == null) {
                values = new ContentValues();
            }

            // One ContentValues is reused across messages, so it is cleared before each new record
            // is written into it.
            values.clear();
            ContentManager.MessageRecord builder = new ContentManager.MessageRecord();
            builder.setUserId(userId);
            builder.setCourseId(subjectId);
            fillMessageValues(context, msg, builder);
            builder.writeTo(values);

            // Ids found by the query are updated in place by msgId and userId; every other
            // message, including all of them when ids is null, becomes an insert.
            if (ids != null && ids.contains(msgIdStr)) {
                operations.add(ContentProviderOperation.newUpdate(uri).withSelection("msgId=? AND userId=?", selectionArgs).withValues(values).build());
            } else {
                operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            }

            // 处理message media
            List<MediaAttachment> attachments = msg.getMediaList();
            if (attachments != null && !attachments.isEmpty()) {
                // Media operations join the same batch right after this message's own insert or
                // update.
                CourseTableNames.addMediaOperations(context, ContentUris2.Media.CONTENT_URI, operations, attachments, msg, null, userId, values);
            }
        }


        // 如果第一页获取到, 进行数据裁剪
        if (pageIndex == 0 && !messageIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("userId=? AND cId=?");
            builder.append(" AND msgId NOT IN");
            ContentManager.appendInPlaceholders(messageIds.size(), builder);

            ArrayList<String> seleArgs = new ArrayList<String>();

            seleArgs.add(userId);
            seleArgs.add(subjectId);
            // Argument order must match the selection text: userId, subjectId, then each kept id
            // in the same order as its placeholder.
            seleArgs.addAll(messageIds);

            operations.add(ContentProviderOperation.newDelete(uri).withSelection(builder.toString(), seleArgs.toArray(new String[seleArgs.size()])).build());
        }

        try {
            // The operations are handed over in list order, so deletes, upserts, media rows and
            // the final prune follow the order in which they were added.
            ContentProviderResult[] r = getContext().getContentResolver().applyBatch("cn.mischool.hb.qdmy", operations);

            dealResult = r != null && r.length == operations.size() && MGProvider.isBatchSuccessful(r);
            if (!dealResult) {
                Logger.warn("CourseCollegeManager", "saveCourseMessages failed.");
            }

        } catch (Exception e) {
            Logger.error("CourseCollegeManager", "saveCourseMessages error", e);
            dealResult = false;
        } finally {
            // The lists are cleared whether or not the batch succeeded; dealResult already holds
            // the outcome.
            operations.clear();
            if (ids != null) {
                ids.clear();
            }
        }
        return dealResult;
    }


    /**
     * 获取表名
     *
     * @param courseId 课程id
     * @return 表名
     */
    public static String getTableName(String courseId) {
        // Builds a table name from the last two trimmed characters of the course id: "12345" gives
        // "CCourseMessage45", "7" gives "CCourseMessage7", and null or an all-blank id gives null.
        // Ids ending in the same two characters share one name.
        if (courseId != null) {
            String trimGroupId = courseId.trim();
            if (trimGroupId.length() >= 1) {
                return trimGroupId.length() < 2 ? String.format("%1$s%2$s", "CCourseMessage", trimGroupId)
                        : String.format("%1$s%2$s", "CCourseMessage", trimGroupId.substring(trimGroupId.length() - 2));
            }
        }
        return null;
    }

    /**
     * Command 3077 发送一份问卷调查
     */
    public void sendQuestion(Questionnaire.Question question, String subjectId, String userId, Response.ResponseListener l) {
        // Submits one questionnaire question under request id 3077. onResponse handles 3077
        // together with 3075, so a successful reply is read as CourseCollegeData and its messages
        // saved; page -1 keeps the page-0 prune from running.
        Request request = new Request();
        request.setRequestId(3077);
        RequestData requestData = new RequestData();
        requestData.setSubjectId(subjectId);
        requestData.setOwnerId(userId);
        requestData.setPage(-1);
        request.setData(requestData);
        Questionnaire questionnaire = new Questionnaire();
        questionnaire.setQuestion(question);
        engineProxy.enqueue(server.submitQuestion(questionnaire), getContext(), request, this, l);
    }

    /**
     * 根据课程id获取学校课程信息
     *
     * @param userId          用户id
     * @param groupId         群id
     * @param pageIndex       获取的页码
     * @param sincerelyDesign 请求参数
     * @param l               Response.Listener
     */
    public void requestCollegeCourseList(String userId,
                                         String groupId,
                                         int pageIndex,
                                         String sincerelyDesign,
                                         Response.ResponseListener l) {
        // Requests one page of a group's course list under id 3075. The group id is also stored as
        // subjectId, so onResponse saves the returned messages under getContentUri(groupId); page
        // 0 also removes that user's stored messages that are absent from the reply.
        Request request = new Request();
        request.setRequestId(3075);
        RequestData requestData = new RequestData();
        requestData.setSubjectId(groupId);
        requestData.setOwnerId(userId);
        requestData.setPage(pageIndex);
        CourseCollegeData.Query collegeCourseListData = new CourseCollegeData.Query();
        collegeCourseListData.setGroupId(groupId);
        collegeCourseListData.setPage(pageIndex);
        collegeCourseListData.setSincerelyDesign(sincerelyDesign);
        request.setData(requestData);
        engineProxy.enqueue(server.getCollegeCourseList(collegeCourseListData), getContext(), request, this, l);
    }


    /**
     * 根据课程id获取学校课程信息
     *
     * @param userId    用户id
     * @param schoolId  当前学校
     * @param subjectId 课程id
     * @param version   版本
     * @param cache     是否缓存返回数据
     * @param l         Response.Listener
     */
    public void requestCourseCollegeList(String userId,
                                         String schoolId,
                                         String subjectId,
                                         long version,
                                         boolean cache,
                                         Response.ResponseListener l) {
        // Fetches the school's course list by schoolId and version under id 3072. schoolId and
        // subjectId are kept as classId and messageId so onResponse can rebuild the key
        // buildCourseKey(userId, schoolId, subjectId).
        Request request = new Request();
        request.setRequestId(3072);
        RequestData requestData = new RequestData();
        requestData.setOwnerId(userId);
        requestData.setClassId(schoolId);
        requestData.setMessageId(subjectId);
        // cache ends up as the refresh flag, and onResponse caches the reply only when it is
        // true.
        requestData.setRefresh(cache);
        request.setData(requestData);
        engineProxy.enqueue(server.getCourseCollegeList(schoolId, version), getContext(), request, this, l);

    }

    /**
     * Command 3076 更新多媒体观看学生列表
     *
     * @param userId  用户id
     * @param groupId 学校
     * @param mediaId 多媒体id
     * @param userIds 需要加入观看学生列表中的学生id
     * @param l       Response.Listener
     */
    public void requestUpdateMediaWatcher(String userId, String groupId, String mediaId, String userIds,
                                          long version,
                                          Response.ResponseListener l) {
        // Sends a single watcher entry for one media item under id 3076. userId and mediaId must
        // be numeric, because Long.parseLong throws NumberFormatException otherwise and nothing is
        // enqueued. This call passes null where the other methods pass this, and onResponse has no
        // 3076 case.
        Request request = new Request();
        request.setRequestId(3076);
        RequestData requestData = new RequestData();
        requestData.setOwnerId(userId);
        request.setData(requestData);
        ArrayList<MediaWatcherData.Watcher> datas = new ArrayList<MediaWatcherData.Watcher>();
        MediaWatcherData.Watcher data = new MediaWatcherData.Watcher();
        data.setUserId(Long.valueOf(Long.parseLong(userId)));
        data.setMediaId(Long.parseLong(mediaId));
        data.setUserIds(userIds);
        data.setVersion(version);
        datas.add(data);
        engineProxy.enqueue(server.updateMediaWatcher(datas), getContext(), request, null, l);
    }


    /**
     * 根据课程id获取学校课程分数信息
     *
     * @param userId      用户id
     * @param groupId     群id
     * @param collegeType 名校课类型
     * @param subjectId   课程id
     * @param version     版本
     * @param cache       是否缓存返回数据
     * @param l           Response.Listener
     */
    public void requestCourseCollegeScoreList(String userId,
                                              String groupId,
                                              String collegeType,
                                              String subjectId,
                                              long version,
                                              boolean cache,
                                              Response.ResponseListener l) {
        // Fetches score lists under id 3074. Only a collegeType equal to the merge score path
        // template selects getMergeCourseCollegeScoreList; any other value, null included, uses
        // getCourseCollegeScoreList. Both replies are cached the same way in onResponse.
        Request request = new Request();
        request.setRequestId(3074);
        RequestData requestData = new RequestData();
        requestData.setOwnerId(userId);
        requestData.setClassId(groupId);
        requestData.setMessageId(subjectId);
        requestData.setRefresh(cache);
        request.setData(requestData);

        if ("/rest/subjectmerge/query/user/score/%1$s.json?ts=%2$d".equals(collegeType)) {
            engineProxy.enqueue(server.getMergeCourseCollegeScoreList(groupId, version), getContext(), request, this, l);
        } else {
            engineProxy.enqueue(server.getCourseCollegeScoreList(groupId, version), getContext(), request, this, l);
        }
    }


    /**
     * 根据课程id获取学校课程单元信息
     *
     * @param userId        用户id
     * @param groupId       群id
     * @param subjectmergeId 课程id
     * @param version       版本
     * @param cache         是否缓存返回数据
     * @param l             Response.Listener
     */
    public void requestCourseCollegeUnitList(String userId,
                                              String groupId,
                                              String subjectmergeId,
                                              long version,
                                              boolean cache,
                                              Response.ResponseListener l) {
        // Fetches unit lists under id 3073; on a refresh request onResponse casts the reply to
        // CourseUnitData and caches it under buildCourseKey(userId, groupId, subjectmergeId).
        Request request = new Request();
        request.setRequestId(3073);
        RequestData requestData = new RequestData();
        requestData.setOwnerId(userId);
        requestData.setClassId(groupId);
        requestData.setMessageId(subjectmergeId);
        requestData.setRefresh(cache);
        request.setData(requestData);
        engineProxy.enqueue(server.getCourseCollegeUnitList(groupId, version), getContext(), request, this, l);
    }


    /**
     * 根据课程id获取学校课程信息
     *
     * @param userId        用户id
     * @param groupId       群id
     * @param subjectmergeId 课程id
     * @param version       版本
     * @param cache         是否缓存返回数据
     * @param l             Response.Listener
     */
    public void requestSubjectMergeList(String userId,
                                             String groupId,
                                             String subjectmergeId,
                                             long version,
                                             boolean cache,
                                             Response.ResponseListener l) {
        // Uses the same id 3073 as requestCourseCollegeUnitList, so its reply also goes through
        // the CourseUnitData branch of onResponse, and the same three ids write the same cache
        // entry.
        Request request = new Request();
        request.setRequestId(3073);
        RequestData requestData = new RequestData();
        requestData.setOwnerId(userId);
        requestData.setClassId(groupId);
        requestData.setMessageId(subjectmergeId);
        requestData.setRefresh(cache);
        request.setData(requestData);
        engineProxy.enqueue(server.getsubjectmergeList(groupId, version), getContext(), request, this, l);
    }


    /**
     * Every case needs the request's data to be a RequestData, since it is cast before the switch.
     * Cache branches write only when refresh was set, the code is 1 and the list is non-empty, so
     * an empty reply leaves an earlier cache in place.
     */
    @Override
    public void onResponse(Response response) {
        Request request = response.getRequestInfo();
        RequestData requestData = (RequestData) request.getData();
        String userId = requestData.getOwnerId();
        String groupId = requestData.getClassId();
        String subjectId = requestData.getMessageId();
        switch (request.getRequestId()) {
            // 1,根据课程id获取信息
            case 3077:
            case 3075: {
                CourseCollegeData listData = (CourseCollegeData) response.getData();
                if (listData != null && listData.getCode() == 1) {
                    // subjectName is the id set through setSubjectId (the group id for 3075), and
                    // pageIndex decides whether saveCourseMessages prunes.
                    String subjectName = requestData.getSubjectId();
                    int pageIndex = requestData.getPage();
                    List<CourseMessage> msgList = listData.getMessages();
                    saveCourseMessages(getContext(), userId, subjectName, pageIndex, msgList);
                }
                break;
            }
            // 2,根据课程id获取学校课程信息
            case 3072: {
                if (requestData.isRefresh()) {
                    String key = buildCourseKey(userId, groupId, subjectId);
                    CourseCollegeData collegeResp = (CourseCollegeData) response.getData();
                    if (collegeResp != null && collegeResp.getCode() == 1) {
                        List<CourseCollegeItem> data = collegeResp.getCourseColleges();
                        if (data != null && !data.isEmpty()) {
                            Utility.saveCache(getContext(), userId, key, collegeResp);
                        }
                    }
                }
                break;
            }
            // 3,获取名校课程单元信息
            case 3073: {
                if (requestData.isRefresh()) {
                    String key = buildCourseKey(userId, groupId, subjectId);
                    CourseUnitData collegeUnitResp = (CourseUnitData) response.getData();
                    if (collegeUnitResp != null && collegeUnitResp.getCode() == 1) {
                        List<?> data = collegeUnitResp.getUnits();
                        if (data != null && !data.isEmpty()) {
                            Utility.saveCache(getContext(), userId, key, collegeUnitResp);
                        }
                    }
                }
                break;
            }
            // 4,获取当前用户的所有名校课程分数信息
            case 3074: {
                if (requestData.isRefresh()) {
                    String key = buildCourseKey(userId, groupId, subjectId);
                    CourseScoreData collegeScoreResp = (CourseScoreData) response.getData();
                    if (collegeScoreResp != null && collegeScoreResp.getCode() == 1) {
                        List<CourseScoreData.Score> data = collegeScoreResp.getScores();
                        if (data != null && !data.isEmpty()) {
                            Utility.saveCache(getContext(), userId, key, collegeScoreResp);
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Carries request parameters from each request method to onResponse through Request.setData.
     * Being an inner class, each instance is tied to this manager. Not every method sets every
     * field, and each onResponse case reads only the fields it needs.
     */
    public class RequestData {

        /**
         * User id; it is also the owner passed to saveCourseMessages and Utility.saveCache.
         */
        private String ownerId;

        /**
         * 学校id
         */
        private String classId;

        /**
         * 课程id
         */
        private String messageId;

        /**
         * 课程id
         */
        private String subjectId;

        /**
         * 是否缓存返回数据
         */
        private boolean refresh;

        /**
         * Page index for 3075 and 3077 replies; 0 makes saveCourseMessages prune, and sendQuestion
         * sets -1.
         */
        private int page;

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public int getPage() {
            return page;
        }

        public boolean isRefresh() {
            return refresh;
        }
    }
}
