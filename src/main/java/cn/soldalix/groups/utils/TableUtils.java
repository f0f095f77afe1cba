/*
 * Finds a table by querying sqlite_master for an entry of type table with the given name, passed
 * as a bound argument. tableExists closes its own cursor. Callers of queryTableNames must close
 * the cursor they get.
 */
package cn.soldalix.groups.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据表查询工具
 */
public final class TableUtils {

    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = queryTableNames(db, table);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /** 库中名为 table 的数据表，列 name */
    public static Cursor queryTableNames(SQLiteDatabase db, String table) {
        return db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
    }
}
