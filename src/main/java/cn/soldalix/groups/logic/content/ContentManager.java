/*
 * Reads the local provider's tables through a single helper, queryRows, which copies each cursor
 * row into a ContentValues. It then wraps those rows in small typed records. The nested types
 * share that helper: some copy the columns into fields, and others keep the row and read it in
 * their getters. Selections are always parameterised with "?" arguments, and appendInPlaceholders
 * builds the IN lists. MessageRecord also works the other way, collecting column values that
 * writeTo copies into a ContentValues for an insert.
 */
package cn.soldalix.groups.logic.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地库（MGProvider）的读取与写入。各记录类的 userId 列是本机登录用户，成员本人的id在 pId 列。
 */
public final class ContentManager {

    /** 追加 "(?,?,…)"，共 n 个占位符 */
    public static void appendInPlaceholders(int n, StringBuilder sb) {
        // For n = 3 this appends "(?,?,?)"; for n = 0 it appends only "()". The caller must then
        // pass exactly n matching arguments.
        sb.append('(');
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        sb.append(')');
    }

    /**
     * The null projection returns every column. The null sort order leaves the row order to the
     * provider.
     */
    private static ArrayList<ContentValues> queryRows(Context context, Uri uri, String selection, String... args) {
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        Cursor c = context.getContentResolver().query(uri, null, selection, args, null);
        // If the resolver returns no cursor, the result is an empty list, not null.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ContentValues row = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, row);
                    rows.add(row);
                }
            } finally {
                // The finally block closes the cursor even if converting a row throws.
                c.close();
            }
        }
        return rows;
    }

    /**
     * Returns the first row or null. All matching rows are still read, so selections are expected
     * to be narrow.
     */
    private static ContentValues queryRow(Context context, Uri uri, String selection, String... args) {
        ArrayList<ContentValues> rows = queryRows(context, uri, selection, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * 群成员（GroupRelation 表）：gNo 群号，pId 成员id。
     */
    public static class GroupMember {
        private Long id;
        private String userId;
        private String name;
        private String avatar;
        private String mobile;
        private String role;
        private String userType;

        public GroupMember() {
        }

        /**
         * Maps one GroupRelation row to a member; a missing column gives null for that field.
         */
        private GroupMember(ContentValues row) {
            id = row.getAsLong("_id");
            // The member's own id comes from pId, not from the userId column, which holds the
            // logged-in user.
            userId = row.getAsString("pId");
            name = row.getAsString("name");
            avatar = row.getAsString("avatar");
            mobile = row.getAsString("mobile");
            role = row.getAsString("role");
            userType = row.getAsString("userType");
        }

        /**
         * Matches on group number, logged-in user and member id together; if duplicates exist, the
         * first row wins.
         */
        public static GroupMember query(Context context, String groupKey, String userId, String memberId) {
            ContentValues row = queryRow(context, Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr"),
                    "gNo=? AND userId=? AND pId=?", groupKey, userId, memberId);
            return row == null ? null : new GroupMember(row);
        }

        /**
         * Returns every member of the group as seen by this login, or an empty list.
         */
        public static ArrayList<GroupMember> queryList(Context context, String groupKey, String userId) {
            ArrayList<GroupMember> list = new ArrayList<GroupMember>();
            for (ContentValues row : queryRows(context, Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr"),
                    "gNo=? AND userId=?", groupKey, userId)) {
                list.add(new GroupMember(row));
            }
            return list;
        }

        /** 角色 3、4 为群管理者 */
        public static boolean hasManagePermission(Context context, String groupKey, String userId, String memberId) {
            GroupMember member = query(context, groupKey, userId, memberId);
            // Role is compared as a string, so a missing member or a null role gives false.
            return member != null && ("3".equals(member.role) || "4".equals(member.role));
        }

        public static String getName(Context context, String groupKey, String userId, String memberId) {
            GroupMember member = query(context, groupKey, userId, memberId);
            return member == null ? null : member.name;
        }

        /** 用户在群消息 msgId 成员表中的状态，"2" 为已签退；无记录时 null */
        public static String queryStatus(Context context, String msgId, String groupKey, String userId) {
            // The URI path carries the group number. pId is bound to userId as well, so this reads
            // the logged-in user's own row for the message.
            ContentValues row = queryRow(context, Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "mm/gno/" + groupKey),
                    "msgId=? AND userId=? AND pId=?", msgId, userId, userId);
            return row == null ? null : row.getAsString("status");
        }

        public Long getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRole() {
            return role;
        }

        public String getUserType() {
            return userType;
        }
    }

    /**
     * 群配置（MGroup 表）：id 群id，number 群号。
     */
    public static class ContentRecord {
        /**
         * Keeps the raw row, so every getter reads its column when called and returns null if the
         * column is absent.
         */
        private final ContentValues row;

        private ContentRecord(ContentValues row) {
            this.row = row;
        }

        /**
         * The caller supplies the URI, which lets the same lookups run against any table that has
         * these columns.
         */
        private static ContentRecord first(Context context, Uri uri, String selection, String... args) {
            ContentValues row = queryRow(context, uri, selection, args);
            return row == null ? null : new ContentRecord(row);
        }

        public static ContentRecord queryByNumber(Context context, Uri uri, String number, String userId) {
            return first(context, uri, "number=? AND userId=?", number, userId);
        }

        /**
         * Finds the first child of the given type under a parent group number, for this login.
         */
        public static ContentRecord queryChild(Context context, Uri uri, String parentNumber, String userId, String type) {
            return first(context, uri, "parentNumber=? AND userId=? AND type=?", parentNumber, userId, type);
        }

        /**
         * Same as queryChild but keyed on the parent's id instead of its number.
         */
        public static ContentRecord queryByParent(Context context, Uri uri, String parentId, String userId, String type) {
            return first(context, uri, "parentId=? AND userId=? AND type=?", parentId, userId, type);
        }

        public static ArrayList<ContentRecord> query(Context context, Uri uri, String userId) {
            ArrayList<ContentRecord> list = new ArrayList<ContentRecord>();
            for (ContentValues row : queryRows(context, uri, "userId=?", userId)) {
                list.add(new ContentRecord(row));
            }
            return list;
        }

        public String getGroupId() {
            return row.getAsString("id");
        }

        public String getNumber() {
            return row.getAsString("number");
        }

        public String getName() {
            return row.getAsString("name");
        }

        public String getType() {
            return row.getAsString("type");
        }

        public String getParentId() {
            return row.getAsString("parentId");
        }

        public String getParentNumber() {
            return row.getAsString("parentNumber");
        }

        public String getSchoolId() {
            return row.getAsString("schoolId");
        }

        public String getSchoolType() {
            return row.getAsString("schoolType");
        }

        public String getReportId() {
            return row.getAsString("reportId");
        }
    }

    /**
     * 消息成员（MsgMember 表）：receiveType 为 to、cc、executor 等。
     */
    public static class ContentItem {
        private final ContentValues row;

        private ContentItem(ContentValues row) {
            this.row = row;
        }

        /** kind 为 null 时返回消息的全部成员 */
        public static List<ContentItem> query(Uri uri, Context context, String msgId, String userId, String kind) {
            ArrayList<ContentItem> list = new ArrayList<ContentItem>();
            // A null kind drops the receiveType condition, so one call returns every receive type.
            for (ContentValues row : kind == null
                    ? queryRows(context, uri, "msgId=? AND userId=?", msgId, userId)
                    : queryRows(context, uri, "msgId=? AND userId=? AND receiveType=?", msgId, userId, kind)) {
                list.add(new ContentItem(row));
            }
            return list;
        }

        public String getId() {
            return row.getAsString("_id");
        }

        public String getUserId() {
            return row.getAsString("pId");
        }

        public String getName() {
            return row.getAsString("name");
        }

        public String getAvatar() {
            return row.getAsString("avatar");
        }

        public String getUserType() {
            return row.getAsString("userType");
        }

        public String getReceiveType() {
            return row.getAsString("receiveType");
        }
    }

    /**
     * 登录用户的资料（User 表）。
     */
    public static class MemberRecord {
        private String name;
        private String avatar;
        private String mobile;
        private String status;

        /**
         * Only name, avatar, mobile and status are copied. The setters change this in-memory copy
         * only and write nothing back to the table.
         */
        public static MemberRecord query(Context context, String userId) {
            ContentValues row = queryRow(context, ContentUris2.Members.CONTENT_URI, "userId=?", userId);
            if (row == null) {
                return null;
            }
            MemberRecord record = new MemberRecord();
            record.name = row.getAsString("name");
            record.avatar = row.getAsString("avatar");
            record.mobile = row.getAsString("mobile");
            record.status = row.getAsString("status");
            return record;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * 群的应用（App 表，经 GroupAppRelation 关联到群）：type 列为应用代码，status 为 1 表示已开通。
     */
    public static class ChatItem {
        protected String code;
        protected String name;
        protected String url;
        protected int status;

        public ChatItem() {
        }

        /** 群 groupNumber 的应用，按加入顺序；status 不为 null 时只取该状态的 */
        public static ArrayList<ChatItem> queryList(Context context, String userId, String groupNumber, String status) {
            // The status condition and its argument are added together, so the placeholders and
            // the arguments always line up.
            String selection = "GroupAppRelation.userId=? AND GroupAppRelation.gNo=?"
                    + (status == null ? "" : " AND GroupAppRelation.status=?");
            String[] args = status == null ? new String[]{userId, groupNumber} : new String[]{userId, groupNumber, status};
            ArrayList<ChatItem> list = new ArrayList<ChatItem>();
            // The projection order fixes the indexes read below: 0 type, 1 name, 2 url, 3 status.
            // Ordering by the relation's _id returns apps in the order they were linked.
            Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gar/app"),
                    new String[]{"GroupAppRelation.type", "App.name", "App.url", "GroupAppRelation.status"},
                    selection, args, "GroupAppRelation._id");
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        ChatItem item = new ChatItem();
                        // The relation's type column becomes the item's code.
                        item.code = c.getString(0);
                        item.name = c.getString(1);
                        item.url = c.getString(2);
                        item.status = c.getInt(3);
                        list.add(item);
                    }
                } finally {
                    c.close();
                }
            }
            return list;
        }

        /** 群 groupNumber 中有 codes 之一的应用；status 不为 null 时只算该状态的 */
        public static boolean hasAnyService(Context context, String userId, String[] codes, String groupNumber, String status) {
            // Arguments must follow placeholder order: userId, groupNumber, then each code, then
            // status if given.
            ArrayList<String> args = new ArrayList<String>(Arrays.asList(userId, groupNumber));
            StringBuilder sb = new StringBuilder("GroupAppRelation.userId=? AND GroupAppRelation.gNo=? AND GroupAppRelation.type IN");
            // For codes {"a","b"} and status "1", this builds "... type IN(?,?) AND
            // GroupAppRelation.status=?" with arguments [userId, groupNumber, "a", "b", "1"].
            appendInPlaceholders(codes.length, sb);
            args.addAll(Arrays.asList(codes));
            if (status != null) {
                sb.append(" AND GroupAppRelation.status=?");
                args.add(status);
            }
            // Any matching row makes the result true; the row contents are not read.
            return !queryRows(context, Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gar/app"), sb.toString(),
                    args.toArray(new String[args.size()])).isEmpty();
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * 一条消息的列值：写入时作 ContentValues 的构造器，读取时为消息表中的一行。
     */
    public static class MessageRecord {
        /**
         * Keys written here are column names, so they must match the target table's columns when
         * inserted.
         */
        private final ContentValues values = new ContentValues();

        public static MessageRecord query(Context context, Uri uri, String msgId, String userId) {
            ContentValues row = queryRow(context, uri, "msgId=? AND userId=?", msgId, userId);
            if (row == null) {
                return null;
            }
            MessageRecord record = new MessageRecord();
            // Copies every column of the found row, so getters can read columns that have no
            // setter, such as typeName and extraJson.
            record.values.putAll(row);
            return record;
        }

        /**
         * Merges into target; keys already present in target are overwritten by this record's
         * values.
         */
        public void writeTo(ContentValues target) {
            target.putAll(values);
        }

        public String getTypeName() {
            return values.getAsString("typeName");
        }

        public String getExtraJson() {
            return values.getAsString("extraJson");
        }

        public int getCourseType() {
            Integer courseType = values.getAsInteger("courseType");
            // Returns -1 when the column is missing or null, so callers can tell an unset value
            // from 0.
            return courseType == null ? -1 : courseType;
        }

        public void setUserId(String userId) {
            values.put("userId", userId);
        }

        /** 所属课程id，第 0 页裁剪按它筛选 */
        public void setCourseId(String courseId) {
            values.put("cId", courseId);
        }

        public void setMsgId(String msgId) {
            values.put("msgId", msgId);
        }

        public void setParentId(String parentId) {
            values.put("parentId", parentId);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setContent(String content) {
            values.put("content", content);
        }

        public void setStatus(String status) {
            values.put("status", status);
        }

        public void setSummary(String summary) {
            values.put("summary", summary);
        }

        public void setCoverUrl(String coverUrl) {
            values.put("coverUrl", coverUrl);
        }

        public void setUnitId(String unitId) {
            values.put("unitId", unitId);
        }

        public void setChapterId(String chapterId) {
            values.put("chapterId", chapterId);
        }

        public void setSectionId(String sectionId) {
            values.put("sectionId", sectionId);
        }

        public void setLessonId(String lessonId) {
            values.put("lessonId", lessonId);
        }

        public void setMessageType(int messageType) {
            values.put("messageType", messageType);
        }

        public void setCreateTime(long createTime) {
            values.put("createTime", createTime);
        }

        public void setModifyTime(long modifyTime) {
            values.put("modifyTime", modifyTime);
        }

        public void setReadCount(int readCount) {
            values.put("readCount", readCount);
        }

        public void setCourseType(int courseType) {
            values.put("courseType", courseType);
        }

        public void setCommentCount(int commentCount) {
            values.put("commentCount", commentCount);
        }

        public void setPraiseCount(int praiseCount) {
            values.put("praiseCount", praiseCount);
        }

        public void setTotalCount(int totalCount) {
            values.put("totalCount", totalCount);
        }

        public void setFinishCount(int finishCount) {
            values.put("finishCount", finishCount);
        }

        public void setScore(int score) {
            values.put("score", score);
        }

        public void setDuration(int duration) {
            values.put("duration", duration);
        }

        public void setLevel(int level) {
            values.put("level", level);
        }

        public void setSortOrder(int sortOrder) {
            values.put("sortOrder", sortOrder);
        }
    }

    /**
     * Finds which message ids are already stored, so a caller can skip them before inserting.
     */
    public static class MessageIds {

        /** msgIds 中已为 userId 存过的 */
        public static ArrayList<String> queryExisting(Context context, Uri uri, String[] msgIds, String userId) {
            // For three ids this builds "userId=? AND msgId IN(?,?,?)" with arguments [userId,
            // id1, id2, id3].
            StringBuilder sb = new StringBuilder("userId=? AND msgId IN");
            appendInPlaceholders(msgIds.length, sb);
            ArrayList<String> args = new ArrayList<String>();
            args.add(userId);
            args.addAll(Arrays.asList(msgIds));
            ArrayList<String> ids = new ArrayList<String>();
            for (ContentValues row : queryRows(context, uri, sb.toString(), args.toArray(new String[args.size()]))) {
                // Each matching row adds one id, so an id stored twice appears twice, and ids not
                // found are simply absent.
                ids.add(row.getAsString("msgId"));
            }
            return ids;
        }
    }

    /**
     * 保存待发消息的结果：消息id 与本地行号。
     */
    public static class SendResult {
        /**
         * Pairs the message id with the row id returned by the local insert.
         */
        private final String messageId;
        private final long rowId;

        public SendResult(String messageId, long rowId) {
            this.messageId = messageId;
            this.rowId = rowId;
        }

        public String getMessageId() {
            return messageId;
        }

        public long getRowId() {
            return rowId;
        }
    }
}
