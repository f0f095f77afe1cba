/*
 * Opens the message cache database as a process-wide singleton and creates its two tables, one for
 * message data and one for searchable content. It is kept separate from the main database file.
 */
package cn.soldalix.groups.logic.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息缓存库 MsgCacheV2.db，由 MGProvider 以 MsgCache 之名附加到主库。
 */
public class MsgCacheDbHelper extends SQLiteOpenHelper {

    private static MsgCacheDbHelper instance;

    /**
     * Kept to detect when the application context has changed.
     */
    private final Context appContext;

    private MsgCacheDbHelper(Context context) {
        super(context, "MsgCacheV2.db", null, 1);
        appContext = context;
    }

    public static synchronized MsgCacheDbHelper getInstance(Context context) {
        // 换了 Application 时重新建立
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new MsgCacheDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Reuses MainDbHelper.createTable, so these tables also get _id and userId.
        MainDbHelper.createTable(db, "MsgCache", "msgId TEXT, gNo TEXT, data TEXT");
        MainDbHelper.createTable(db, "MsgCacheSearch", "msgId TEXT, gNo TEXT, content TEXT");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
