/*
 * A process-wide singleton over DatabaseStore's database. Every method is synchronized on it, so
 * an insert cannot interleave with a query or a delete. DatabaseStore.init must run first, because
 * each call opens the database through its helper. Records are read in _id order, sent, and then
 * deleted up to the last id sent.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics records waiting for upload (DatabaseStore's table): AnalyticsFeature stores them,
 * the upload alarm (ReportAlarmReceiver) reads and, once the server took them, deletes them.
 */
public final class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    private DatabaseManager() {
    }

    /** The new row's id, or -1 on an error. */
    public synchronized long insert(ContentValues values, String table) {
        return DatabaseStore.getWritableDatabase().insert(table, null, values);
    }

    /** The stored records, oldest first, each {"id":..,"action_type":..,"content":{...}}. */
    public synchronized JSONArray query(String table) {
        JSONArray records = new JSONArray();
        Cursor cursor = DatabaseStore.getWritableDatabase().query(table,
                new String[]{"_id", "action_type", "content"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                record.put("id", cursor.getLong(0));
                record.put("action_type", cursor.getInt(1));
                // content must hold JSON object text. A row that does not parse ends the loop, and
                // the records read before it are still returned.
                record.put("content", new JSONObject(cursor.getString(2)));
                records.put(record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return records;
    }

    /** Deletes the records up to that id (the ones sent). */
    public synchronized int delete(String table, long lastId) {
        SQLiteDatabase db = DatabaseStore.getWritableDatabase();
        // Because _id only grows, rows added after the query have higher ids and are kept; e.g.
        // when query gave ids 4 to 9, delete(table, 9) removes those six rows.
        return db.delete(table, "_id <= ?", new String[]{String.valueOf(lastId)});
    }
}
