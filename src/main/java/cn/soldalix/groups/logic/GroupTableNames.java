/*
 * Derives table names split by group and the group URIs, and queues outgoing messages in the
 * pending table. A singleton bound to the application context does the insert, while the static
 * helpers need no instance. Tables are split by only the last two characters of the trimmed key,
 * so many groups share one table.
 */
package cn.soldalix.groups.logic;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.UUID;

import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.utils.StringUtils;

/**
 * 按群号分表的表名：前缀加群号末两位，群号为空时返回 null。
 */
public class GroupTableNames {

    /** 待发送的消息（Message_PS）：content 为消息请求的 JSON */
    public static final Uri PENDING_URI = Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "m/ps");

    private static GroupTableNames instance;

    private final Context context;

    private GroupTableNames(Context context) {
        this.context = context;
    }

    /** 换了 Application 时重新建立 */
    public static synchronized GroupTableNames getInstance(Context context) {
        // Compares by identity against the application context, never against the passed context,
        // so calls from different Activities reuse one instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GroupTableNames(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 把要发送的消息存为待发送（由 MessageService.sendPending 发出），消息id 为其本地id
     */
    public ContentManager.SendResult saveMessage(PublishRequest request, String ownerUserId) {
        if (StringUtils.isEmpty(request.getLocalId())) {
            // The id is written back onto the caller's request before toJson runs. That way the
            // stored JSON and the returned SendResult see the same local id.
            request.setLocalId(generateLocalId());
        }
        ContentValues values = new ContentValues();
        values.put("userId", ownerUserId);
        values.put("msgId", request.getLocalId());
        values.put("gNo", request.getGroupNumber());
        values.put("title", request.getTitle());
        values.put("content", request.toJson());
        values.put("typeName", request.getMessageType());
        values.put("status", "0");
        values.put("createTime", request.getCreateTime());
        Uri row = context.getContentResolver().insert(PENDING_URI, values);
        // The row id is parsed from the URI the provider returns for the insert.
        return new ContentManager.SendResult(request.getLocalId(), ContentUris.parseId(row));
    }

    static String tableName(String prefix, String key) {
        if (key != null) {
            String trimmed = key.trim();
            if (trimmed.length() >= 1) {
                // For example, " 1024 " trims to "1024" and gives the prefix plus "24", and "7"
                // gives the prefix plus "7". Null, "" or "  " give null.
                return prefix + (trimmed.length() < 2 ? trimmed : trimmed.substring(trimmed.length() - 2));
            }
        }
        return null;
    }

    public static String getMessageTableName(String gno) {
        return tableName("Message", gno);
    }

    public static String getReplyTableName(String gno) {
        return tableName("Reply", gno);
    }

    public static String getMsgMemberTableName(String gno) {
        return tableName("MsgMember", gno);
    }

    public static String getPraiseTableName(String gno) {
        return tableName("Praise", gno);
    }

    public static String getNotifyTableName(String gno) {
        return tableName("Notify", gno);
    }

    /** 群消息表的表名（不带群号） */
    public static String getTableName() {
        return "Message";
    }

    /** 群消息表的 URI */
    public static Uri getGroupUri(String groupId) {
        // The group id is appended as-is; a null id gives the segment "m/gno/null".
        return Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "m/gno/" + groupId);
    }

    /** 登录用户所在的学校 */
    public static String getSchoolId() {
        UserInfo user = UserInfo.getCurrent();
        // Returns null when no user is logged in.
        return user == null ? null : user.getSchoolId();
    }

    /** 新消息的本地id */
    public static String generateLocalId() {
        return UUID.randomUUID().toString();
    }

    /** 通知群消息表的观察者 */
    public static void notifyChanged(Context context, String groupNumber) {
        // Passing null as the observer leaves no observer of this group URI out of the
        // notification.
        context.getContentResolver().notifyChange(getGroupUri(groupNumber), null);
    }

    /** 按群请求时附带的数据 */
    public static class GroupRequestData {
        private String groupId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
