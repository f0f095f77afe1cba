/*
 * Names the per-course message tables and appends the operations that replace a course message's
 * attachment rows. Table names come from GroupTableNames.tableName, so course numbers are split
 * into tables the same way group numbers are. addMediaOperations only queues into the caller's
 * batch, and nothing is written until the caller applies it.
 */
package cn.soldalix.groups.logic;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import cn.soldalix.groups.logic.transport.data.CourseMessage;
import cn.soldalix.groups.logic.transport.data.MediaAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 按课程号分表的课程消息表名，及课程消息附件的写入。
 */
public class CourseTableNames {

    public static String getCourseMessageTableName(String cno) {
        // For example, "C1024" gives "CourseMessage24" and "7" gives "CourseMessage7"; null or
        // blank gives null.
        return GroupTableNames.tableName("CourseMessage", cno);
    }

    /**
     * 先删除该消息已存的附件，再逐个插入 attachments；附件行带消息的 msgId、userId 及 msgValues 中的 cId。
     *
     * @param replyId 附件所属的回复id，消息本身的附件为 null
     */
    public static void addMediaOperations(Context context, Uri mediaUri, ArrayList<ContentProviderOperation> operations,
                                          List<MediaAttachment> attachments, CourseMessage msg, String replyId,
                                          String userId, ContentValues msgValues) {
        String msgId = String.valueOf(msg.getMsgId());
        // The delete goes first in the batch so the rows inserted after it are not removed. It
        // matches msgId and userId only, so it clears the rows of every replyId for that message.
        operations.add(ContentProviderOperation.newDelete(mediaUri)
                .withSelection("msgId=? AND userId=?", new String[]{msgId, userId}).build());
        // With an empty attachment list, only the delete is queued.
        for (MediaAttachment attachment : attachments) {
            ContentValues values = new ContentValues();
            values.put("msgId", msgId);
            values.put("userId", userId);
            // cId comes from the message's prepared values, not from msg; a missing key stores
            // null.
            values.put("cId", msgValues.getAsString("cId"));
            values.put("replyId", replyId);
            values.put("name", attachment.getName());
            values.put("url", attachment.getUrl());
            values.put("type", attachment.getType());
            operations.add(ContentProviderOperation.newInsert(mediaUri).withValues(values).build());
        }
    }
}
