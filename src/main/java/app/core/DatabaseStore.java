/*
 * Holds one SQLiteOpenHelper for the process, built by init. init must run before
 * getWritableDatabase, which has no helper until then. The table is created on first open, at
 * schema version 1.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The analytics database: one table of records waiting for upload, each with its action code and
 * its content as JSON text. init opens it once per process.
 */
public final class DatabaseStore {

    private static final String TABLE = "analytics";

    private static SQLiteOpenHelper helper;

    private DatabaseStore() {
    }

    public static synchronized void init(Context context, String databaseName) {
        // Later calls return here even with another database name, so the first name is the one
        // kept.
        if (helper != null) {
            return;
        }
        // The application context keeps the helper from holding on to the caller's activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT keeps ids from being reused, and DatabaseManager's delete by the
                // highest sent id relies on that.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, action_type INTEGER, content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static String getTableName() {
        return TABLE;
    }

    public static SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }
}
