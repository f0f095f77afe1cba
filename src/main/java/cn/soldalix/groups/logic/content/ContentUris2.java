/*
 * Builds every provider URI by appending a short path to one root content URI, and each nested
 * class exposes the URI of one table. Other code adds segments after these, such as a group number
 * or a course id.
 */
package cn.soldalix.groups.logic.content;

import android.net.Uri;

/**
 * MGProvider 的各个 URI（authority cn.mischool.hb.qdmy）。
 */
public final class ContentUris2 {

    /** 不带路径的根 URI，MGProvider.buildTableNamesUri 在其后追加路径 */
    public static final Uri DATABASE_QUERY = Uri.parse("content://cn.mischool.hb.qdmy");

    /**
     * Uri.withAppendedPath appends the text as already-encoded segments, so "ccm/cno" becomes two
     * path segments rather than one escaped segment.
     */
    private static Uri path(String path) {
        return Uri.withAppendedPath(DATABASE_QUERY, path);
    }

    /** User 表：登录用户的资料 */
    public static final class Members {
        public static final Uri CONTENT_URI = path("u");
    }

    /** MGroup 表：群的配置 */
    public static final class ConfigKeys {
        public static final Uri CONTENT_URI = path("g");
    }

    /** Message 表：大群消息 */
    public static final class LargeGroupMessage {
        public static final Uri CONTENT_URI = path("m");
    }

    /** MsgMember 表：消息成员 */
    public static final class MessageMembers {
        public static final Uri CONTENT_URI = path("mm");
    }

    /**
     * The IMSession table, one row per chat session.
     */
    public static final class IMSession {
        public static final Uri CONTENT_URI = path("is");
    }

    /**
     * The Unread table of unread counts.
     */
    public static final class Unread {
        public static final Uri CONTENT_URI = path("ur");
    }

    /** 名校课程消息，其后追加课程id */
    public static final class CourseMessages {
        public static final Uri CONTENT_URI = path("ccm/cno");
    }

    /** 名校课程消息的附件 */
    public static final class Media {
        public static final Uri CONTENT_URI = path("ccatta");
    }
}
