/*
 * Wraps a CacheDatabaseHelper so every query, insert, delete and update runs while holding one
 * shared lock, which serializes access across threads. Each call returns early on a null table
 * name: null for the query, -1 for delete and update, and nothing for insert.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LockedDatabase {

    private final Object lock = new Object();

    private CacheDatabaseHelper helper;

    public LockedDatabase() {
        // AppContext must already hold a context when this is constructed.
        helper = new CacheDatabaseHelper(AppContext.getInstance().getContext());
    }

    public Cursor query3(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        if (table == null)
            return null;

        Cursor cursor = null;

        // Only opening the database and running the query are locked; the returned cursor is read
        // by the caller after the lock is released.
        synchronized (lock) {
            SQLiteDatabase readableDatabase = helper.writableDatabase();
            cursor = readableDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy);
        }

        return cursor;
    }

    public void insert(String table, ContentValues values) {
        if (table == null)
            return;

        synchronized (lock) {
            // With CONFLICT_IGNORE, a row that breaks a constraint is skipped without an
            // exception.
            helper.writableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public int delete3(String table, String whereClause, String[] whereArgs) {
        if (table == null)
            return -1;

        int result = -1;

        synchronized (lock) {
            // Holds the count of deleted rows; -1 remains only when the table is null.
            result = helper.writableDatabase().delete(table, whereClause, whereArgs);
        }

        return result;
    }

    public int update3(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (table == null)
            return -1;

        int result = -1;

        synchronized (lock) {
            // Holds the count of updated rows, which is 0 when the where clause matches nothing.
            result = helper.writableDatabase().update(table, values, whereClause, whereArgs);
        }

        return result;
    }
}
