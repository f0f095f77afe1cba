/*
 * Routes content URIs to tables in one main SQLite database that has a message cache database
 * attached, so the rest of the app reads and writes its data through a ContentResolver. A static
 * UriMatcher gives each path a code. For the plain table paths, the high byte of the code indexes
 * tableNames; extra low-byte codes select per-group or per-course tables, fixed side tables,
 * joins, row limits and grouping. Each of insert, query, update, delete and applyBatch first calls
 * getDatabase, which opens and caches one writable connection; per-group tables are checked
 * through ensureTableExists and are created on demand only by insert. Insert, update and delete
 * notify observers of the URI when rows change, unless the caller passes the "d'n" flag, and
 * applyBatch runs every operation in one transaction that rolls back when any result signals
 * failure.
 */
package cn.soldalix.groups.logic.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;

import cn.soldalix.groups.logic.CourseCollegeManager;
import cn.soldalix.groups.logic.CourseTableNames;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.IMTableNames;
import cn.soldalix.groups.utils.Logger;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.TableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Works without a table of column names: callers pass raw SQL selections, projections and sort
 * orders, which go straight to SQLiteDatabase or SQLiteQueryBuilder for the table the URI selects.
 */
public class MGProvider extends ContentProvider {

    /**
     * Thrown by every operation when uriMatcher returns no handled code; the catch blocks rethrow
     * it before the generic RuntimeException handler, so it reaches the caller unchanged instead
     * of being wrapped or turned into a null cursor.
     */
    public static class UnknownUriException extends IllegalArgumentException {
        public UnknownUriException(String msg) {
            super(msg);
        }
    }

	/**
	 * Single writable connection shared by all operations; it stays null until the first
	 * getDatabase call opens it and attaches the cache database.
	 */
	private SQLiteDatabase      database;

	/**
	 * Codes are laid out as table index in the high byte and variant in the low byte, so 0x0B05
	 * means table 11 (IMMsg) with the fifth IMMsg variant; every switch below relies on this
	 * layout.
	 */
	protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Indexed by match code >> 8: 0x0000 gives 0 (LoginAccount) and 0x1e00 gives 30 (MGroupO), the
     * last of 31 entries. The 0x9900 code is handled separately and must never be used as an index
     * here, because 0x99 is 153, past the end of the array.
     */
    private static final String[] tableNames;

    /**
     * Names of tables already confirmed to exist, created lazily on the first confirmed table.
     * Only positive results are stored, and entries are never removed.
     */
    private ArrayList<String> checkedTables;

	static {
		// LoginAccount表相关操作
		uriMatcher.addURI("cn.mischool.hb.qdmy", "la", 0x0000);

        // User表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "u", 0x0100);

        // MGroup表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "g", 0x0200);
        // Joins MGroup with GroupRelation; query is the only operation that handles this code,
        // while the others throw UnknownUriException.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "g/my_r", 0x0201);

        // GroupRelation表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "gr", 0x0300);

        // Message表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "m", 0x0400);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "m/gno/*", 0x0401);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "m/ps", 0x0402);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "m/sub", 0x0403);

        // Attachment表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "atta", 0x0500);
        // These three paths map to the fixed tables AttachmentIm, AttachmentCourse and
        // AttachmentCCourse rather than to tableNames entries.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "iatta", 0x0501);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "catta", 0x0502);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ccatta", 0x0503);
        // Query-only path that joins Attachment with the per-group Message table named by the last
        // segment.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "atta/gno/*", 0x0504);

        // Reply表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "r", 0x0600);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "cr", 0x0601);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ccr", 0x0602);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "r/gno/*", 0x0603);

        // MsgMember表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "mm", 0x0700);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "mm/gno/*", 0x0701);

        // GroupAppRelation表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "gar", 0x0800);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "gar/app", 0x0801);

        // MetaData表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "md", 0x0900);

        // IMSession表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "is", 0x0A00);
        // Upsert path handled in update: it sets mTime on matching sessions and inserts a new
        // session when none matched.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "is/update_or_insert", 0x0A01);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "is/join_last_msg", 0x0A02);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "is/join_last_mb", 0x0A03);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "is/update_ham", 0x0A04);

        // IMMsg表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im", 0x0B00);
        // "#" matches only digits, so the limit taken from the last segment is always a plain
        // number when it reaches the LIMIT clause.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/limit/#", 0x0B01);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/a", 0x0B02);
        // The "a" variants read through a join with the attachment table, so each message row
        // comes with its attachment columns.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/a/limit/#", 0x0B03);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/gno/*", 0x0B04);
        // Carries both a group number and a limit; the code reads the group number two segments
        // before the limit, past the literal "limit" segment.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/gno/*/limit/#", 0x0B05);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/gno_a/*", 0x0B06);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/gno_a/*/limit/#", 0x0B07);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/mb", 0x0B08);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/mb_a", 0x0B09);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/mb_a/limit/#", 0x0B0A);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/mb/limit/#", 0x0B0B);
        // The last segment is passed as the GROUP BY clause of the IMMsg query.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/gb/*", 0x0B0C);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/live", 0x0B0D);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "im/live/limit/#", 0x0B0E);

        // Praise表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "pr", 0x0C00);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "pr/gno/*", 0x0C01);

        // Notify表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ntf", 0x0D00);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ntf/gno/*", 0x0D01);

        // Unread表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ur", 0x0e00);
        // Query-only variants of Unread: grouping by gno and type, by a GROUP BY given in the
        // path, or by gno alone.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ur/group_by_gno_and_type", 0x0e01);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ur/ius", 0x0e02);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ur/update_or_insert", 0x0e03);
        // Like im/gb, the last segment becomes the GROUP BY clause, here over the Unread table.
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ur/gb/*", 0x0e04);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ur/group_by_subscriber_no", 0x0e05);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ur/update_subscriber", 0x0e06);

        // CourseMessage表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "cm", 0x0f00);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "cm/cno/*", 0x0f01);

        // CCourseMessage表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ccm", 0x1000);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ccm/cno/*", 0x1001);

        // 查询某个数据表是否存在
        uriMatcher.addURI("cn.mischool.hb.qdmy", "queryTableNames/*", 0x9900);

        // MsgCache表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "mc", 0x1100);
        uriMatcher.addURI("cn.mischool.hb.qdmy", "mc/s", 0x1101);

        // PersonMemoInfo表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "pmi", 0x1200);

        // SysMsg表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "smsg", 0x1300);

        // WMRMsg表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "wmrm", 0x1400);

        // MPosition表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "mp", 0x1500);

        // App表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "app", 0x1600);

        // DMIds表相关表操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "dmi", 0x1700);

        // MsgTime表相关表操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "mti", 0x1800);

        // Children表相关操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "lch", 0x1900);

        // AddressDate表相关表操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "ad", 0x1a00);

        // Praxis表相关表操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "pra", 0x1b00);

        // PraxisAnswer表相关表操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "praa", 0x1c00);

        // OnlineServer表相关表操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "onSer", 0x1d00);

        // MGroupO表相关表操作
        uriMatcher.addURI("cn.mischool.hb.qdmy", "og", 0x1e00);

		// 下标为匹配码右移8位的值
		tableNames = new String[] {
            "LoginAccount",         // 用户帐号表
            "User",                 // 用户数据表
            "MGroup",
            "GroupRelation",
            "Message",
            "Attachment",           // 消息的附件表
            "Reply",                // 消息回复表
            "MsgMember",            // 消息成员表
            "GroupAppRelation",
            "MetaData",             // 元数据表
            "IMSession",            // IM会话表
            "IMMsg",                // IM消息表
            "Praise",               // 点赞表
            "Notify",               // 通知表
            "Unread",               // 未读数表
            "CourseMessage",
            "CCourseMessage",
            "MsgCache",
            "PersonMemoInfo",
            "SysMsg",               // 系统消息表
            "WMRMsg",
            "MPosition",
            "App",                  // app表
            "DMIds",
            "MsgTime",
            "Children",
            "AddressDate",
            "Praxis",
            "PraxisAnswer",
            "OnlineServer",
            "MGroupO"
		};

	}

    /**
     * Builds the URI that query answers with code 0x9900 by calling TableUtils.queryTableNames for
     * the given table name.
     */
    public static Uri buildTableNamesUri(String table) {
        return Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "queryTableNames/" + table);
    }

    /**
     * Confirms a per-group table is present, asking TableUtils only for names not yet cached.
     * Because a missing table is not cached, a table created later by insert is found and cached
     * on the next call.
     */
    private synchronized boolean ensureTableExists(SQLiteDatabase db, String table) {
        boolean exists = true;
        // A null list means nothing has been confirmed yet, so the table is checked against the
        // database.
        if (null == checkedTables || !checkedTables.contains(table)) {
            exists = TableUtils.tableExists(db, table);
            // Stores only positive answers, so a lookup that once failed is repeated on every
            // later call for the same name.
            if (exists) {
                if (null == checkedTables)
                    checkedTables = new ArrayList<String>();
                checkedTables.add(table);
            }
        }
        return exists;
    }

    /**
     * Lets callers of applyBatch test the returned results with the same failure rule that
     * applyBatch uses to decide whether to commit.
     */
    public static boolean isBatchSuccessful(ContentProviderResult[] results) {
        return null == findFailedResult(results);
    }

    /**
     * Returns the first result that signals failure, or null when none does; an empty array yields
     * null and therefore counts as success.
     */
    private static ContentProviderResult findFailedResult(ContentProviderResult[] results) {
        for (ContentProviderResult result : results) {
            // Insert appends the row id returned by SQLiteDatabase.insert to the URI, and that id
            // is -1 when the insert fails, so a last segment of "-1" marks a failed insert. A
            // negative count marks a failed update or delete.
            if ((result.uri != null && "-1".equals(result.uri.getLastPathSegment()))
                    || (result.count != null && result.count < 0)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Opens the main database once and attaches the message cache database to it under the alias
     * MsgCache, so SQL on this one connection can reach tables in both files. Later calls return
     * the cached connection and skip all of the steps below, including the ATTACH.
     */
    protected synchronized SQLiteDatabase getDatabase(Context context) {
		// The early return is what keeps the ATTACH from running twice on the same connection.
		if (database != null) {
            return database;
        }
        try {
            // MainDbHelper is passed the caller's context, while the file deletions below use
            // getContext(); from the provider's own methods both are the same context.
            database = MainDbHelper.getInstance(context).getWritableDatabase();
        }catch (SQLiteException e) {
            Logger.error("MGProvider", "getDatabase DBHelper error", e);
            String msg = e.getMessage();
            // Only an error whose message contains "read/write" is treated as recoverable; any
            // other SQLiteException is rethrown and no connection is cached.
            if (null != msg && msg.contains("read/write")) {
                // Both database files are deleted together, so the main database and the message
                // cache are rebuilt as a pair by their helpers.
                getContext().getDatabasePath("MainV2.db").delete();
                getContext().getDatabasePath("MsgCacheV2.db").delete();
                // A second failure here is not caught and propagates to the caller.
                database = MainDbHelper.getInstance(context).getWritableDatabase();
            } else {
                throw e;
            }
        }
        database.setLockingEnabled(true);

        // The cache database is opened after the main one, so a recoverable failure here happens
        // when database is already set.
        SQLiteDatabase msgCacheDB = null;
        try {
            msgCacheDB = MsgCacheDbHelper.getInstance(context).getWritableDatabase();
        }catch (SQLiteException e) {
            Logger.error("MGProvider", "getDatabase MsgCacheDBHelper error", e);
            String msg = e.getMessage();
            // Same recovery rule as for the main database, but since both files are deleted, the
            // main connection is reopened as well before the cache is opened again.
            if (null != msg && msg.contains("read/write")) {
                getContext().getDatabasePath("MainV2.db").delete();
                getContext().getDatabasePath("MsgCacheV2.db").delete();
                database = MainDbHelper.getInstance(context).getWritableDatabase();
                msgCacheDB = MsgCacheDbHelper.getInstance(context).getWritableDatabase();
            } else {
                throw e;
            }
        }
        // From here on, msgCacheDB is non-null on every path, because each catch branch either
        // reassigns it or rethrows.
        msgCacheDB.setLockingEnabled(true);
        String msgCacheDbPath = msgCacheDB.getPath();
        // Tables of the cache file become reachable as MsgCache.<table>, and by plain name where
        // the main database has no table of that name. The path is placed inside double quotes in
        // the SQL text.
        database.execSQL("ATTACH \"" + msgCacheDbPath + "\" AS MsgCache");
		return database;
	}

	@Override
	public boolean onCreate() {
        Logger.debug("MGProvider", "onCreate");
		// Nothing is opened here; the database is opened lazily by getDatabase on the first
		// operation.
		return false;
	}

    /**
     * Runs the whole batch in one transaction on the shared connection. super.applyBatch calls
     * this provider's insert, update and delete for each operation, and those reuse the same
     * cached connection, so their writes join this transaction.
     */
    @NonNull
    @Override
    public synchronized ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] r;
        // Opening the database before beginTransaction ensures that the connection the operations
        // use is the one holding the transaction.
        SQLiteDatabase db = getDatabase(getContext());
        try {
            db.beginTransaction();
            // Observers are notified by each operation as it runs, so notifications for the batch
            // are sent before the transaction is committed or rolled back.
            r = super.applyBatch(operations);
            // Operations that fail without throwing still return results; findFailedResult detects
            // them so the batch can roll back.
            ContentProviderResult failedResult = findFailedResult(r);
            if (failedResult != null) {
                Logger.warn("MGProviderBatch", "applyBatch failed cause result.uri.endsWith(-1):" +
                        (failedResult.uri != null &&
                                "-1".equals(failedResult.uri.getLastPathSegment())) +
                        ", result.count<0:" +
                        (failedResult.count != null &&
                                failedResult.count < 0));
                // Returning without setTransactionSuccessful makes the endTransaction in finally
                // roll back every write in the batch, while the caller still gets the results and
                // can check them with isBatchSuccessful.
                return r;
            }
            // Marked successful only when no result signals failure and no exception was thrown.
            db.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            Logger.error("MGProviderBatch", "applyBatch error.", e);
            throw e;
        } finally {
            // Always ends the transaction, which commits only if it was marked successful above
            // and otherwise rolls back.
            db.endTransaction();
        }
        return r;
    }

	/**
	 * Deletes rows from the table chosen by the URI and returns the count. A per-group or
	 * per-course table that cannot be named or does not exist yields 0 without an error.
	 */
	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		int retVal = 0;
        Context context = getContext();
		SQLiteDatabase db = getDatabase(context);

        // The match is computed before the flag handling but is not affected by it, because the
        // flag travels in the arguments and not in the URI.
        int uriMatched = uriMatcher.match(uri);
        // 最后一个参数为"d'n"时不发送变更通知
        boolean disableNotifyChange = false;
        // The flag is read only from the last selection argument, so it must be appended after
        // every real argument the selection binds.
        if (null != selectionArgs) {
            int argsLen = selectionArgs.length;
            if (argsLen > 0) {
                String disableNotifyChangeFlag = selectionArgs[argsLen - 1];
                // For example, ["5", "d'n"] becomes ["5"] with notification off, and ["d'n"] alone
                // becomes null, so a selection without "?" placeholders still runs.
                if (disableNotifyChangeFlag != null && "d'n".equals(disableNotifyChangeFlag)) {
                    disableNotifyChange = true;
                    // Shortening the array keeps the flag from being bound to a placeholder, which
                    // would give SQLite more arguments than the selection has.
                    argsLen--;
                    if (argsLen > 0) {
                        String[] trimmedArgs = new String[argsLen];
                        System.arraycopy(selectionArgs, 0, trimmedArgs, 0, argsLen);
                        selectionArgs = trimmedArgs;
                    } else {
                        selectionArgs = null;
                    }
                }
            }
        }
        // Captured after the flag has been stripped, so the error log shows only the arguments
        // that were bound.
        Object selectionObj = selectionArgs;
        try {
            switch (uriMatched) {
                case 0x0000:
                case 0x0100:
                case 0x0200:
                case 0x0300:
                case 0x0400:
                case 0x0500:
                case 0x0600:
                case 0x0700:
                case 0x0800:
                case 0x0900:
                case 0x0A00:
                case 0x0B00:
                case 0x0C00:
                case 0x0D00:
                case 0x0E00:
                case 0x0F00:
                case 0x1000:
                case 0x1100:
                case 0x1200:
                case 0x1300:
                case 0x1400:
                case 0x1500:
                case 0x1600:
                case 0x1700:
                case 0x1800:
                case 0x1900:
                case 0x1a00:
                case 0x1b00:
                case 0x1c00:
                case 0x1d00:
                case 0x1e00: {
                    // Plain table paths: the high byte selects the table, for example 0x0700 >> 8
                    // = 7 gives MsgMember.
                    retVal = db.delete(tableNames[uriMatched >> 8], selection, selectionArgs);
                    break;
                }
                // Per-group tables are never created by delete; a null name or a missing table
                // leaves retVal at 0, so no notification is sent.
                case 0x0401: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getMessageTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        retVal = db.delete(tableName, selection, selectionArgs);
                    }
                    break;
                }
                // The codes below map to fixed side tables that are assumed to exist, so no
                // existence check is made for them.
                case 0x0402: {
                    retVal = db.delete("Message_PS", selection, selectionArgs);
                    break;
                }
                case 0x0403: {
                    retVal = db.delete("Message_SUB", selection, selectionArgs);
                    break;
                }
                case 0x0501: {
                    retVal = db.delete("AttachmentIm", selection, selectionArgs);
                    break;
                }
                case 0x0502: {
                    retVal = db.delete("AttachmentCourse", selection, selectionArgs);
                    break;
                }
                case 0x0503: {
                    retVal = db.delete("AttachmentCCourse", selection, selectionArgs);
                    break;
                }
                case 0x0601: {
                    retVal = db.delete("ReplyCourse", selection, selectionArgs);
                    break;
                }
                case 0x0602: {
                    retVal = db.delete("ReplyCCourse", selection, selectionArgs);
                    break;
                }
                case 0x0603: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getReplyTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        retVal = db.delete(tableName, selection, selectionArgs);
                    }
                    break;
                }
                case 0x0701: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getMsgMemberTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        retVal = db.delete(tableName, selection, selectionArgs);
                    }
                    break;
                }
                case 0x0B04: {
                    String gno = uri.getLastPathSegment();
                    String tableName = IMTableNames.getIMMsgTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        retVal = db.delete(tableName, selection, selectionArgs);
                    }
                    break;
                }
                case 0x0B08: {
                    retVal = db.delete("IMMailBox", selection, selectionArgs);
                    break;
                }
                case 0x0B0D: {
                    retVal = db.delete("IMMsgLive", selection, selectionArgs);
                    break;
                }
                case 0x0C01: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getPraiseTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        retVal = db.delete(tableName, selection, selectionArgs);
                    }
                    break;
                }
                // These unbraced cases share the gno, tableName and cno variables declared in the
                // switch scope; each case assigns them before use, so no value carries over from
                // another case.
                case 0x0D01:
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getNotifyTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        retVal = db.delete(tableName, selection, selectionArgs);
                    }
                    break;
                // Per-course table whose name comes from CourseTableNames for the course number in
                // the last segment.
                case 0x0F01:
                    String cno = uri.getLastPathSegment();
                    tableName = CourseTableNames.getCourseMessageTableName(cno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        retVal = db.delete(tableName, selection, selectionArgs);
                    }
                    break;
                // Course table named by CourseCollegeManager rather than by CourseTableNames.
                case 0x1001:
                    cno = uri.getLastPathSegment();
                    tableName = CourseCollegeManager.getTableName(cno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        retVal = db.delete(tableName, selection, selectionArgs);
                    }
                    break;
                // MsgCacheSearch is addressed by plain name, which resolves to the attached cache
                // database only if the main database has no table of that name.
                case 0x1101:
                    retVal = db.delete("MsgCacheSearch", selection, selectionArgs);
                    break;
                default: {
                    throw new UnknownUriException("Unknown URI: " + uri);
                }
            }
        } catch (UnknownUriException e) {
            // Unknown URIs pass through unwrapped, so callers can tell a bad path from a database
            // failure.
            throw e;
        } catch (RuntimeException e) {
            // The log message names the URI, the selection and the arguments, so a failing
            // statement can be reproduced from the log alone.
            String msg = String.format("Delete error/uri:%s, selection:%s, selectionArgs:%s",
                    uri, selection, null != selectionObj ? Arrays.toString(selectionArgs) : selectionObj);
            Logger.error("MGProvider", msg, e);
            RuntimeException re = new RuntimeException(StringUtils.concat(msg, "\n", e.getMessage()));
            // The wrapper keeps the original stack trace but takes a new message that holds both
            // the context and the SQLite error text; the original exception is not attached as the
            // cause.
            re.setStackTrace(e.getStackTrace());
            throw re;
        }
		// Deleting zero rows sends no notification, and neither does a delete marked with the
		// flag.
		if (retVal > 0 && !disableNotifyChange) {
			context.getContentResolver().notifyChange(uri, null);
		}
		return retVal;
	}

	/**
	 * No MIME type is reported for any URI.
	 */
	@Override
	public String getType(@NonNull Uri uri) {
		return null;
	}

	/**
	 * Inserts one row and returns the URI with the new row id appended, or with -1 appended when
	 * the insert fails or the per-group table cannot be named; applyBatch reads that -1 as a
	 * failure.
	 */
	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
        Context context = getContext();
		SQLiteDatabase db = getDatabase(context);
		Uri retUri = null;
        int uriMatched = uriMatcher.match(uri);
        long rl = -1;
        boolean disableNotifyChange = false;
        // The flag travels as a boolean value under the key "d'n" and is removed before the insert
        // so it is never written as a column. The nested calls from update put it back for this
        // reason.
        if (values.containsKey("d'n")) {
            disableNotifyChange = values.getAsBoolean("d'n");
            values.remove("d'n");
        }
        switch (uriMatched) {
            case 0x0000:
            case 0x0100:
            case 0x0200:
            case 0x0300:
            case 0x0400:
            case 0x0500:
            case 0x0600:
            case 0x0700:
            case 0x0800:
            case 0x0900:
            case 0x0A00:
            case 0x0B00:
            case 0x0C00:
            case 0x0D00:
            case 0x0E00:
            case 0x0F00:
            case 0x1000:
            case 0x1100:
            case 0x1200:
            case 0x1300:
            case 0x1400:
            case 0x1500:
            case 0x1600:
            case 0x1700:
            case 0x1800:
            case 0x1900:
            case 0x1a00:
            case 0x1b00:
            case 0x1c00:
            case 0x1d00:
            case 0x1e00: {
                // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, so
                // a failed plain insert reaches the caller as a URI ending in -1.
                rl = db.insert(tableNames[uriMatched >> 8], null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            // Unlike delete, query and update, insert creates a missing per-group table before
            // writing, so the first message for a new group creates its table.
            case 0x0401: {
                String gno = uri.getLastPathSegment();
                String tableName = GroupTableNames.getMessageTableName(gno);
                if (tableName != null) {
                    // The newly created table is not added to checkedTables here; the next
                    // ensureTableExists call confirms it and caches it.
                    if (!ensureTableExists(db, tableName)) {
                        MainDbHelper.createMessageTable(db, tableName);
                    }
                    rl = db.insert(tableName, null, values);
                }
                // If GroupTableNames returns no name, rl is still -1 and the URI ends in -1, which
                // marks the insert as failed.
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0402: {
                rl = db.insert("Message_PS", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0403: {
                rl = db.insert("Message_SUB", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0501: {
                rl = db.insert("AttachmentIm", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0502: {
                rl = db.insert("AttachmentCourse", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0503: {
                rl = db.insert("AttachmentCCourse", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0601: {
                rl = db.insert("ReplyCourse", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0602: {
                rl = db.insert("ReplyCCourse", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0603: {
                String gno = uri.getLastPathSegment();
                String tableName = GroupTableNames.getReplyTableName(gno);
                if (tableName != null) {
                    if (!ensureTableExists(db, tableName)) {
                        MainDbHelper.createReplyTable(db, tableName);
                    }
                    rl = db.insert(tableName, null, values);
                }
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0701: {
                String gno = uri.getLastPathSegment();
                String tableName = GroupTableNames.getMsgMemberTableName(gno);
                if (tableName != null) {
                    if (!ensureTableExists(db, tableName)) {
                        MainDbHelper.createMsgMemberTable(db, tableName);
                    }
                    rl = db.insert(tableName, null, values);
                }
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0B04: {
                String gno = uri.getLastPathSegment();
                String tableName = IMTableNames.getIMMsgTableName(gno);
                if (tableName != null) {
                    if (!ensureTableExists(db, tableName)) {
                        MainDbHelper.createIMMsgTable(db, tableName);
                    }
                    rl = db.insert(tableName, null, values);
                }
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0B08: {
                rl = db.insert("IMMailBox", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0B0D: {
                rl = db.insert("IMMsgLive", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0C01: {
                String gno = uri.getLastPathSegment();
                String tableName = GroupTableNames.getPraiseTableName(gno);
                if (tableName != null) {
                    if (!ensureTableExists(db, tableName)) {
                        MainDbHelper.createPraiseTable(db, tableName);
                    }
                    rl = db.insert(tableName, null, values);
                }
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0D01: {
                String gno = uri.getLastPathSegment();
                String tableName = GroupTableNames.getNotifyTableName(gno);
                if (tableName != null) {
                    if (!ensureTableExists(db, tableName)) {
                        MainDbHelper.createNotifyTable(db, tableName);
                    }
                    rl = db.insert(tableName, null, values);
                }
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x0F01: {
                String cno = uri.getLastPathSegment();
                String tableName = CourseTableNames.getCourseMessageTableName(cno);
                if (tableName != null) {
                    if (!ensureTableExists(db, tableName)) {
                        MainDbHelper.createCourseMessageTable(db, tableName);
                    }
                    rl = db.insert(tableName, null, values);
                }
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x1001: {
                String cno = uri.getLastPathSegment();
                String tableName = CourseCollegeManager.getTableName(cno);
                if (tableName != null) {
                    if (!ensureTableExists(db, tableName)) {
                        MainDbHelper.createCCourseMessageTable(db, tableName);
                    }
                    rl = db.insert(tableName, null, values);
                }
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            case 0x1101: {
                rl = db.insert("MsgCacheSearch", null, values);
                retUri = ContentUris.withAppendedId(uri, rl);
                break;
            }
            // Paths that only query supports, such as the joins and limits, are rejected here.
            default: {
                throw new UnknownUriException("Unknown URI: " + uri);
            }
        }
        // Observers are notified only for a real row id; a failed insert stays silent.
        if (rl > 0) {
            if (!disableNotifyChange)
                context.getContentResolver().notifyChange(uri, null);
        }
        else if (retUri == null) {
            // Falls back to a URI ending in -1 whenever a branch left retUri unset.
            retUri = ContentUris.withAppendedId(uri, rl);
        }
        return retUri;
	}

	/**
	 * Returns a cursor for the URI, or null when a per-group table cannot be named or does not
	 * exist, or when SQLite throws. Only unknown URIs raise an exception to the caller.
	 */
	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Keeps the argument array for the error log; when it is null the log prints null.
		Object selectionObj = selectionArgs;
		SQLiteDatabase db = getDatabase(getContext());
        int uriMatched = uriMatcher.match(uri);
        SQLiteQueryBuilder builder;
        // Starts as null so that every branch which skips its query returns null rather than an
        // empty cursor.
        Cursor c = null;
        try {
            switch (uriMatched) {
                case 0x0000:
                case 0x0100:
                case 0x0200:
                case 0x0300:
                case 0x0400:
                case 0x0500:
                case 0x0600:
                case 0x0700:
                case 0x0800:
                case 0x0900:
                case 0x0A00:
                case 0x0B00:
                case 0x0C00:
                case 0x0D00:
                case 0x0E00:
                case 0x0F00:
                case 0x1000:
                case 0x1100:
                case 0x1200:
                case 0x1300:
                case 0x1400:
                case 0x1500:
                case 0x1600:
                case 0x1700:
                case 0x1800:
                case 0x1900:
                case 0x1a00:
                case 0x1b00:
                case 0x1c00:
                case 0x1d00:
                case 0x1e00: {
                    // Plain table paths pass the caller's projection, selection and order through
                    // with no grouping and no limit.
                    c = db.query(tableNames[uriMatched >> 8], projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 0x0201: {
                    builder = new SQLiteQueryBuilder();
                    // Each MGroup row is joined with GroupRelation rows that share its group
                    // number and user, limited to relation rows whose pId equals their own userId;
                    // groups without such a row still appear with null relation columns.
                    builder.setTables("MGroup" + " LEFT JOIN " + "GroupRelation" + " ON " +
                            "GroupRelation.gNo=MGroup.number AND " +
                            "GroupRelation.pId=GroupRelation.userId AND " +
                            "GroupRelation.userId=MGroup.userId");
                    c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
                    break;
                }
                case 0x0401: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getMessageTableName(gno);
                    // A missing per-group table yields a null cursor here, unlike insert, which
                    // would create it.
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    }
                    break;
                }
                case 0x0402: {
                    c = db.query("Message_PS", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 0x0403: {
                    c = db.query("Message_SUB", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 0x0501: {
                    c = db.query("AttachmentIm", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 0x0502: {
                    c = db.query("AttachmentCourse", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 0x0503: {
                    c = db.query("AttachmentCCourse", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 0x0504: {
                    String gno = uri.getLastPathSegment();
                    // The table is checked through the Message table name for the group, because
                    // that table is the right side of the join.
                    String tableName = GroupTableNames.getMessageTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        builder = new SQLiteQueryBuilder();
                        // Joins on both msgId and userId, so attachments match only messages
                        // stored for the same user.
                        builder.setTables("Attachment" + " LEFT JOIN " +
                                tableName + " ON " +
                                "Attachment" + ".msgId=" +
                                tableName + ".msgId AND " +
                                "Attachment" + ".userId=" +
                                tableName + ".userId");
                        c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
                    }
                    break;
                }
                case 0x0601: {
                    c = db.query("ReplyCourse", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 0x0602: {
                    c = db.query("ReplyCCourse", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 0x0603: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getReplyTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    }
                    break;
                }
                case 0x0701: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getMsgMemberTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    }
                    break;
                }
                case 0x0801: {
                    builder = new SQLiteQueryBuilder();
                    // Pairs each GroupAppRelation row with the App row of the same type and user;
                    // relations without an app keep null app columns.
                    builder.setTables("GroupAppRelation" + " LEFT JOIN " + "App" + " ON " +
                            "App.type=GroupAppRelation.type AND " +
                            "App.userId=GroupAppRelation.userId");
                    c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
                    break;
                }
                case 0x0A02: {
                    builder = new SQLiteQueryBuilder();
                    // The subquery holds a "?" for userId, and it sits in the FROM clause ahead of
                    // the caller's WHERE, so the first selection argument binds to that user id
                    // and the caller's own arguments must follow it. The subquery orders IMMsg
                    // rows by cId, rTime and _id and groups them by cId, keeping one msgId per
                    // conversation, and that message's full row is then joined to the session
                    // whose wuId equals the cId.
                    builder.setTables("IMSession LEFT JOIN (SELECT " +
                            "msgId,cId" +
                            " FROM (SELECT " +
                            "msgId,cId" +
                            " FROM " + "IMMsg" +
                            " WHERE " + "userId=?" +
                            " ORDER BY cId,rTime ASC,_id ASC) GROUP BY cId" +
                            ") A ON A.cId=wuId" + " LEFT JOIN " +
                            "IMMsg" +
                            " ON " + "IMMsg.msgId=A.msgId" +
                            " AND " + "IMMsg.userId=IMSession.userId");
                    // Sessions with no matching message still appear, with null message columns,
                    // because both joins are LEFT JOINs.
                    c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
                    break;
                }
                case 0x0A03: {
                    builder = new SQLiteQueryBuilder();
                    // Same shape as the previous join, but over IMMailBox, which is aliased as
                    // IMMsg in the outer join so the same projection and selection work for both
                    // paths.
                    builder.setTables("IMSession LEFT JOIN (SELECT " +
                            "msgId,cId" +
                            " FROM (SELECT " +
                            "msgId,cId" +
                            " FROM " + "IMMailBox" +
                            " WHERE " + "userId=?" +
                            " ORDER BY cId,rTime ASC,_id ASC) GROUP BY cId" +
                            ") A ON A.cId=wuId" + " LEFT JOIN " +
                            "IMMailBox" + " AS " + "IMMsg" +
                            " ON " + "IMMsg.msgId=A.msgId" +
                            " AND " + "IMMsg.userId=IMSession.userId");
                    // As above, the first selection argument fills the userId placeholder inside
                    // the subquery.
                    c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
                    break;
                }
                case 0x0B01: {
                    // Plain IMMsg query with the digits from the path as the LIMIT.
                    String limit = uri.getLastPathSegment();
                    c = db.query("IMMsg", projection, selection, selectionArgs, null, null, sortOrder, limit);
                    break;
                }
                case 0x0B02:
                case 0x0B03:
                case 0x0B06:
                case 0x0B07:
                case 0x0B09:
                case 0x0B0A: {
                    // One branch serves six codes: 0x0B02 and 0x0B09 carry no segments to parse,
                    // 0x0B03 and 0x0B0A carry a limit, 0x0B06 carries a group number, and 0x0B07
                    // carries both.
                    String gno = null, limit = null;
                    String tableName;
                    // For example, "im/gno_a/123/limit/20" splits into [im, gno_a, 123, limit,
                    // 20], so pl is 5, the limit is ps[4] = "20" and the group number is ps[2] =
                    // "123".
                    if (uriMatched != 0x0B02 && uriMatched != 0x0B09) {
                        List<String> ps = uri.getPathSegments();
                        int pl = ps.size();
                        if (uriMatched == 0x0B03) {
                            limit = ps.get(pl - 1);
                        } else if (uriMatched == 0x0B06) {
                            gno = ps.get(pl - 1);
                        } else if (uriMatched == 0x0B0A) {
                            limit = ps.get(pl - 1);
                        } else {
                            limit = ps.get(pl - 1);
                            // Only 0x0B07 reaches this else, because the other parsed codes were
                            // handled in the branches above.
                            gno = ps.get(pl - 3);
                        }
                    }

                    tableName = null;
                    // A group number selects that group's own IMMsg table; if it cannot be named
                    // or does not exist, the break leaves c null.
                    if (gno != null) {
                        tableName = IMTableNames.getIMMsgTableName(gno);
                        if (tableName == null) {
                            break;
                        }
                        if (!ensureTableExists(db, tableName))
                            break;
                    }

                    // Without a group number the table follows the code: 0x0B02 and 0x0B03 read
                    // IMMsg, while 0x0B09 and 0x0B0A read IMMailBox.
                    if (null == tableName) {
                        if (uriMatched == 0x0B02 || uriMatched == 0x0B03) {
                            tableName = "IMMsg";
                        } else {
                            tableName = "IMMailBox";
                        }
                    }
                    builder = new SQLiteQueryBuilder();
                    String format;
                    // The chosen table is aliased as IMMsg and AttachmentIm as Attachment, so
                    // callers write one projection and selection for all six codes whichever table
                    // is read.
                    format = "%1$s AS " + "IMMsg" + " LEFT JOIN " +
                            "AttachmentIm" + " AS " +
                            "Attachment" + " ON " +
                            "Attachment.msgId=" +
                            "IMMsg.msgId" + " AND " +
                            "Attachment.userId=" +
                            "IMMsg.userId";
                    builder.setTables(String.format(format, tableName));
                    // The limit is null for 0x0B02, 0x0B06 and 0x0B09, which leaves the result
                    // unlimited.
                    c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
                    break;
                }
                case 0x0B04:
                case 0x0B05: {
                    // For example, "im/gno/abc/limit/10" gives five segments, so the limit is
                    // ps[4] = "10" and the group number is ps[2] = "abc"; without the limit suffix
                    // the group number is the last segment.
                    List<String> ps = uri.getPathSegments();
                    int pl = ps.size();
                    String gno = null;
                    String limit = null;
                    if (uriMatched == 0x0B05) {
                        limit = ps.get(pl - 1);
                        gno = ps.get(pl - 3);
                    } else {
                        gno = ps.get(pl - 1);
                    }
                    String tableName = IMTableNames.getIMMsgTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, limit);
                    }
                    break;
                }
                case 0x0B08:
                    c = db.query("IMMailBox", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case 0x0B0B: {
                    String limit = uri.getLastPathSegment();
                    c = db.query("IMMailBox", projection, selection, selectionArgs, null, null, sortOrder, limit);
                    break;
                }
                case 0x0B0C:
                    String subscriberNo = uri.getLastPathSegment();
                    // The last path segment is used as the GROUP BY clause, so "im/gb/cId" returns
                    // one row per cId.
                    c = db.query("IMMsg", projection, selection, selectionArgs, subscriberNo, null, sortOrder);
                    break;
                case 0x0B0D:
                    c = db.query("IMMsgLive", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case 0x0B0E: {
                    String limit = uri.getLastPathSegment();
                    c = db.query("IMMsgLive", projection, selection, selectionArgs, null, null, sortOrder, limit);
                    break;
                }
                case 0x0C01: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getPraiseTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    }
                    break;
                }
                case 0x0D01: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getNotifyTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    }
                    break;
                }
                case 0x0e01: {
                    // Groups Unread rows by gno and type with HAVING C_COUNT>0, so the projection
                    // or table must supply a column or alias named C_COUNT, or SQLite throws and
                    // the result is null.
                    c = db.query("Unread", projection, selection, selectionArgs, "gno,type", "C_COUNT>0", sortOrder);
                    break;
                }
                case 0x0e04: {
                    String gno = uri.getLastPathSegment();
                    // The path segment is the GROUP BY clause, and the caller's sortOrder is
                    // ignored on this path because null is passed for it.
                    c = db.query("Unread", projection, selection, selectionArgs, gno, null, null);
                    break;
                }
                case 0x0e05: {
                    // One row per gno, ordered by the caller's sortOrder.
                    c = db.query("Unread", projection, selection, selectionArgs, "gno", null, sortOrder);
                    break;
                }
                case 0x0F01: {
                    String cno = uri.getLastPathSegment();
                    String tableName = CourseTableNames.getCourseMessageTableName(cno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    }
                    break;
                }
                case 0x1001: {
                    String cno = uri.getLastPathSegment();
                    String tableName = CourseCollegeManager.getTableName(cno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    }
                    break;
                }
                case 0x1101: {
                    c = db.query("MsgCacheSearch", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 0x9900: {
                    String table = uri.getLastPathSegment();
                    // Answers the URI built by buildTableNamesUri; the table name in the last
                    // segment is handed to TableUtils unchanged.
                    c = TableUtils.queryTableNames(db, table);
                    break;
                }
                default: {
                    // Thrown inside the try so that the catch below can rethrow it ahead of the
                    // generic handler.
                    throw new UnknownUriException("Unknown URI: " + uri);
                }
            }
        } catch (UnknownUriException e) {
            // Only the unknown-URI case reaches the caller as an exception from query.
            throw e;
        } catch (RuntimeException e) {
            String msg = String.format("Query error/uri:%s, selection:%s, selectionArgs:%s",
                    uri, selection, null != selectionObj ? Arrays.toString(selectionArgs) : selectionObj);
            Logger.error("MGProvider", msg, e);
            // SQLite errors are logged and turned into a null cursor, so callers must treat null
            // as "no data or failed" without an exception to tell the two apart.
            c = null;
        }
        return c;
	}

	/**
	 * Updates rows for the URI and returns the count. Two paths insert when nothing matched and
	 * one path always upserts, and any SQLite failure is wrapped and rethrown as in delete.
	 */
	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rl = 1;
		Object selectionObj = selectionArgs;
		Context context = getContext();
		SQLiteDatabase db = getDatabase(context);
        int uriMatched = uriMatcher.match(uri);

        boolean disableNotifyChange = false;
        // Same flag handling as insert: it is read as a boolean and removed so it is not written
        // as a column.
        if (values.containsKey("d'n")) {
            disableNotifyChange = values.getAsBoolean("d'n");
            values.remove("d'n");
        }
        try {
            switch (uriMatched) {
                case 0x0000:
                case 0x0100:
                case 0x0200:
                case 0x0300:
                case 0x0400:
                case 0x0500:
                case 0x0600:
                case 0x0700:
                case 0x0800:
                case 0x0900:
                case 0x0A00:
                case 0x0B00:
                case 0x0c00:
                case 0x0d00:
                case 0x0e00:
                // "ur/ius" is listed with the plain codes, so 0x0e02 >> 8 = 14 updates the Unread
                // table exactly like "ur"; the other operations reject this code.
                case 0x0e02:
                case 0x0f00:
                case 0x1000:
                case 0x1100:
                case 0x1300:
                case 0x1400:
                case 0x1500:
                case 0x1600:
                case 0x1700:
                case 0x1800:
                case 0x1900:
                case 0x1a00:
                case 0x1b00:
                case 0x1c00:
                case 0x1d00:
                case 0x1e00: {
                    // PersonMemoInfo (0x1200) is left out of this list because it is handled below
                    // as an upsert.
                    rl = db.update(tableNames[uriMatched >> 8], values, selection, selectionArgs);
                    break;
                }
                case 0x0401: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getMessageTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        rl = db.update(tableName, values, selection, selectionArgs);
                    } else
                        rl = 0;
                    // A missing per-group table gives 0 rows and no notification; update never
                    // creates the table.
                    break;
                }
                case 0x0402: {
                    rl = db.update("Message_PS", values, selection, selectionArgs);
                    break;
                }
                case 0x0403: {
                    rl = db.update("Message_SUB", values, selection, selectionArgs);
                    break;
                }
                case 0x0501: {
                    rl = db.update("AttachmentIm", values, selection, selectionArgs);
                    break;
                }
                case 0x0502: {
                    rl = db.update("AttachmentCourse", values, selection, selectionArgs);
                    break;
                }
                case 0x0503: {
                    rl = db.update("AttachmentCCourse", values, selection, selectionArgs);
                    break;
                }
                case 0x0601: {
                    rl = db.update("ReplyCourse", values, selection, selectionArgs);
                    break;
                }
                case 0x0602: {
                    rl = db.update("ReplyCCourse", values, selection, selectionArgs);
                    break;
                }
                case 0x0603: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getReplyTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        rl = db.update(tableName, values, selection, selectionArgs);
                    } else
                        rl = 0;
                    break;
                }
                case 0x0701: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getMsgMemberTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        rl = db.update(tableName, values, selection, selectionArgs);
                    } else
                        rl = 0;
                    break;
                }
                case 0x0A01: {
                    // Only mTime is written to existing sessions; the other values are used only
                    // if a new session has to be inserted.
                    ContentValues cv = new ContentValues(1);
                    cv.put("mTime", values.getAsLong("mTime"));
                    rl = db.update("IMSession", cv, selection, selectionArgs);
                    // For example, when values hold mTime 1000 and no session matches, the row is
                    // inserted with cTime 1000 as well as mTime 1000.
                    if (rl < 1) {
                        values.put("cTime", values.getAsLong("mTime"));
                        // The flag was removed from values earlier, so it is put back to make the
                        // nested insert honour the caller's choice about notification.
                        values.put("d'n", disableNotifyChange);
                        // The nested insert notifies the IMSession URI itself when it writes a
                        // row; rl stays below 1, so this update returns 0 and sends no
                        // notification of its own.
                        insert(ContentUris2.IMSession.CONTENT_URI, values);
                    }
                    break;
                }
                case 0x0A04: {
                    // Plain update of IMSession with all given values under a separate code, and
                    // no insert fallback.
                    rl = db.update("IMSession", values, selection, selectionArgs);
                    break;
                }
                case 0x0B04: {
                    String gno = uri.getLastPathSegment();
                    String tableName = IMTableNames.getIMMsgTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        rl = db.update(tableName, values, selection, selectionArgs);
                    } else
                        rl = 0;
                    break;
                }
                case 0x0B08: {
                    rl = db.update("IMMailBox", values, selection, selectionArgs);
                    break;
                }
                case 0x0B0D: {
                    rl = db.update("IMMsgLive", values, selection, selectionArgs);
                    break;
                }
                case 0x0C01: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getPraiseTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        rl = db.update(tableName, values, selection, selectionArgs);
                    } else
                        rl = 0;
                    break;
                }
                case 0x0D01: {
                    String gno = uri.getLastPathSegment();
                    String tableName = GroupTableNames.getNotifyTableName(gno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        rl = db.update(tableName, values, selection, selectionArgs);
                    } else
                        rl = 0;
                    break;
                }
                case 0x0e03: {
                    rl = db.update("Unread", values, selection, selectionArgs);
                    // Upsert on Unread: all values are written to matching rows, or inserted as a
                    // new row when none match.
                    if (rl < 1) {
                        // The flag is restored for the nested insert, which notifies the Unread
                        // URI itself; this update then returns 0 and stays silent.
                        values.put("d'n", disableNotifyChange);
                        insert(ContentUris2.Unread.CONTENT_URI, values);
                    }
                    break;
                }
                case 0x0e06: {
                    // Same table and values as "ur", reached through a separate path code.
                    rl = db.update("Unread", values, selection, selectionArgs);
                    break;
                }
                case 0x0F01: {
                    String cno = uri.getLastPathSegment();
                    String tableName = CourseTableNames.getCourseMessageTableName(cno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        rl = db.update(tableName, values, selection, selectionArgs);
                    } else
                        rl = 0;
                    break;
                }
                case 0x1001: {
                    String cno = uri.getLastPathSegment();
                    String tableName = CourseCollegeManager.getTableName(cno);
                    if (tableName != null && ensureTableExists(db, tableName)) {
                        rl = db.update(tableName, values, selection, selectionArgs);
                    } else
                        rl = 0;
                    break;
                }
                case 0x1101: {
                    rl = db.update("MsgCacheSearch", values, selection, selectionArgs);
                    break;
                }
                case 0x1200: {
                    // 没有可更新的记录时插入一条
                    rl = db.update(tableNames[uriMatched >> 8], values, selection, selectionArgs);
                    // Unlike the other upserts, a successful insert is reported as 1 row, so this
                    // update notifies its own URI; a failed insert leaves rl at 0.
                    if (rl < 1 && db.insert(tableNames[uriMatched >> 8], null, values) > 0)
                        rl = 1;
                    break;
                }
                default: {
                    throw new UnknownUriException("Unknown URI: " + uri);
                }
            }
        } catch (UnknownUriException e) {
            throw e;
        } catch (RuntimeException e) {
            String msg = String.format("Update error/uri:%s, selection:%s, selectionArgs:%s",
                    uri, selection, null != selectionObj ? Arrays.toString(selectionArgs) : selectionObj);
            Logger.error("MGProvider", msg, e);
            RuntimeException re = new RuntimeException(StringUtils.concat(msg, "\n", e.getMessage()));
            re.setStackTrace(e.getStackTrace());
            throw re;
        }
		// Notifies the URI that was passed in, not a table URI, so observers must watch the same
		// path the writer used, or an ancestor registered to watch descendants.
		if (rl > 0) {
			if (!disableNotifyChange)
				context.getContentResolver().notifyChange(uri, null);
		}
		// Every case assigns rl or throws, so the returned value is always the count from the
		// branch that ran.
		return rl;
	}
}
