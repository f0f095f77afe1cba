/*
 * Opens the main database as a process-wide singleton, and onCreate builds every fixed table. All
 * tables go through createTable, which always adds the _id and userId columns in front. The column
 * lists are shared constants and public create methods, so the same columns can be reused for
 * tables created later by name. The schema version is 1.
 */
package cn.soldalix.groups.logic.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 主数据库 MainV2.db：固定表在 onCreate 建立，按群号/课程号分表的各表由 MGProvider 首次插入时建立。
 * 每张表都有 _id 与 userId（本机登录用户）两列。
 */
public class MainDbHelper extends SQLiteOpenHelper {

    /**
     * Shared by every caller and guarded by the synchronized getInstance.
     */
    private static MainDbHelper instance;

    /**
     * Shared by Message, Message_PS and Message_SUB, so those tables keep identical columns.
     */
    static final String MESSAGE_COLUMNS = "msgId TEXT, gNo TEXT, title TEXT, content TEXT, typeName TEXT,"
            + " extraJson TEXT, status TEXT, et TEXT, createTime INTEGER, modifyTime INTEGER";
    static final String ATTACHMENT_COLUMNS = "msgId TEXT, cId TEXT, replyId TEXT, name TEXT, url TEXT, type TEXT";
    static final String REPLY_COLUMNS = "msgId TEXT, replyId TEXT, pId TEXT, name TEXT, content TEXT, createTime INTEGER";
    static final String MSG_MEMBER_COLUMNS = "msgId TEXT, pId TEXT, name TEXT, avatar TEXT, userType TEXT,"
            + " receiveType TEXT, status TEXT";
    static final String IM_MSG_COLUMNS = "msgId TEXT, cId TEXT, content TEXT, status TEXT, rTime INTEGER";
    /**
     * Every key MessageRecord's setters write is a column here or one of the base columns, so a
     * built record fits a course message table.
     */
    static final String COURSE_MESSAGE_COLUMNS = "msgId TEXT, cId TEXT, parentId TEXT, title TEXT, content TEXT,"
            + " status TEXT, summary TEXT, coverUrl TEXT, unitId TEXT, chapterId TEXT, sectionId TEXT, lessonId TEXT,"
            + " messageType INTEGER, createTime INTEGER, modifyTime INTEGER, readCount INTEGER, courseType INTEGER,"
            + " commentCount INTEGER, praiseCount INTEGER, totalCount INTEGER, finishCount INTEGER, score INTEGER,"
            + " duration INTEGER, level INTEGER, sortOrder INTEGER";

    private final Context appContext;

    private MainDbHelper(Context context) {
        // Version 1: a database created at this version gets onCreate only once.
        super(context, "MainV2.db", null, 1);
        appContext = context;
    }

    public static synchronized MainDbHelper getInstance(Context context) {
        // 换了 Application 时重新建立
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            // Stores the application context, never the caller's, so the singleton never holds an
            // Activity or Service.
            instance = new MainDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "LoginAccount", "account TEXT");
        createTable(db, "User", "name TEXT, avatar TEXT, mobile TEXT, status TEXT");
        createTable(db, "MGroup", "id TEXT, number TEXT, name TEXT, type TEXT, parentId TEXT, parentNumber TEXT,"
                + " schoolId TEXT, schoolType TEXT, reportId TEXT");
        createTable(db, "GroupRelation", "gNo TEXT, pId TEXT, name TEXT, avatar TEXT, mobile TEXT, role TEXT,"
                + " userType TEXT, status TEXT");
        for (String name : new String[]{"Message", "Message_PS", "Message_SUB"}) {
            createMessageTable(db, name);
        }
        for (String name : new String[]{"Attachment", "AttachmentIm", "AttachmentCourse", "AttachmentCCourse"}) {
            createTable(db, name, ATTACHMENT_COLUMNS);
        }
        for (String name : new String[]{"Reply", "ReplyCourse", "ReplyCCourse"}) {
            createReplyTable(db, name);
        }
        createMsgMemberTable(db, "MsgMember");
        createTable(db, "GroupAppRelation", "gNo TEXT, type TEXT, status INTEGER");
        createTable(db, "App", "type TEXT, name TEXT, url TEXT");
        createTable(db, "MetaData", "key TEXT, value TEXT");
        createTable(db, "IMSession", "wuId TEXT, name TEXT, ham INTEGER, mTime INTEGER, cTime INTEGER");
        for (String name : new String[]{"IMMsg", "IMMailBox", "IMMsgLive"}) {
            createIMMsgTable(db, name);
        }
        createPraiseTable(db, "Praise");
        createNotifyTable(db, "Notify");
        createTable(db, "Unread", "gno TEXT, type TEXT, count INTEGER");
        createCourseMessageTable(db, "CourseMessage");
        createCCourseMessageTable(db, "CCourseMessage");
        createTable(db, "PersonMemoInfo", "pId TEXT, memo TEXT");
        // These tables get only the _id and userId columns.
        for (String name : new String[]{"SysMsg", "WMRMsg", "MPosition", "DMIds", "MsgTime", "Children",
                "AddressDate", "Praxis", "PraxisAnswer", "OnlineServer", "MGroupO"}) {
            createTable(db, name, null);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * For ("Unread", "gno TEXT") this runs "CREATE TABLE IF NOT EXISTS Unread (_id INTEGER PRIMARY
     * KEY AUTOINCREMENT, userId TEXT, gno TEXT)". IF NOT EXISTS makes repeat calls do nothing. The
     * name is inserted unquoted, so it must be a plain SQL identifier.
     */
    static void createTable(SQLiteDatabase db, String name, String columns) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT"
                + (columns == null ? "" : ", " + columns) + ")");
    }

    public static void createMessageTable(SQLiteDatabase db, String name) {
        createTable(db, name, MESSAGE_COLUMNS);
    }

    public static void createReplyTable(SQLiteDatabase db, String name) {
        createTable(db, name, REPLY_COLUMNS);
    }

    public static void createMsgMemberTable(SQLiteDatabase db, String name) {
        createTable(db, name, MSG_MEMBER_COLUMNS);
    }

    public static void createPraiseTable(SQLiteDatabase db, String name) {
        createTable(db, name, "msgId TEXT, pId TEXT, name TEXT, avatar TEXT, createTime INTEGER");
    }

    public static void createNotifyTable(SQLiteDatabase db, String name) {
        createTable(db, name, "msgId TEXT, gNo TEXT, type TEXT, content TEXT, status TEXT, createTime INTEGER");
    }

    public static void createIMMsgTable(SQLiteDatabase db, String name) {
        createTable(db, name, IM_MSG_COLUMNS);
    }

    public static void createCourseMessageTable(SQLiteDatabase db, String name) {
        createTable(db, name, COURSE_MESSAGE_COLUMNS);
    }

    /**
     * Uses the same column list as CourseMessage.
     */
    public static void createCCourseMessageTable(SQLiteDatabase db, String name) {
        createTable(db, name, COURSE_MESSAGE_COLUMNS);
    }
}
