package cn.soldalix.groups.logic;

import android.content.Context;
import android.net.Uri;

import java.util.UUID;

import cn.soldalix.groups.logic.content.ContentUris2;

/**
 * 按群号分表的表名：前缀加群号末两位，群号为空时返回 null。
 */
public class GroupTableNames {

    static String tableName(String prefix, String key) {
        if (key != null) {
            String trimmed = key.trim();
            if (trimmed.length() >= 1) {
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
        return Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "m/gno/" + groupId);
    }

    /** 新消息的本地id */
    public static String generateLocalId() {
        return UUID.randomUUID().toString();
    }

    /** 通知群消息表的观察者 */
    public static void notifyChanged(Context context, String groupNumber) {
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
