/*
 * Keeps one SQLite table in "downloads.db", with one row per DownloadInfo; the row's autoincrement
 * _id becomes the info's id. Writes turn an info into ContentValues through toValues, which also
 * stamps task_modify_time with the current time. Every read goes through query, which turns each
 * cursor row back into a DownloadInfo with fromCursor. Selections come either as an id or from a
 * DownloadQuery, whose null clause matches every row.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.download.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the DownloadManager in SQLite, one per DownloadInfo. Queries return an empty array
 * when nothing matches (the study tool rows read the length of what they get).
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "downloads";

    /** The database is shared by every base url; the url names no part of it. */
    public DownloadDatabase(Context context, String baseUrl) {
        // Uses a fixed file name at schema version 1; onCreate makes the table the first time the
        // database is opened.
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from handing out an _id again after its row is deleted, so an
        // old id can't name a new download.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_title TEXT,"
                + " task_author TEXT, task_url TEXT, task_web_url TEXT, file_path TEXT, md5 TEXT,"
                + " task_status INTEGER, error_code INTEGER, http_status INTEGER, downloaded_bytes INTEGER,"
                + " total_bytes INTEGER, task_start_time INTEGER, task_modify_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DownloadInfo queryById(long id) {
        DownloadInfo[] infos = query("_id = ?", new String[]{String.valueOf(id)}, null);
        // Returns null when no row has the id; _id is the primary key, so at most one row matches.
        return infos.length == 0 ? null : infos[0];
    }

    public DownloadInfo[] queryMatching(DownloadQuery query) {
        return query(query.getSelection(), query.getSelectionArgs(), null);
    }

    public DownloadInfo[] queryAll() {
        return query(null, null, null);
    }

    public DownloadInfo[] queryEverything() {
        return query(null, null, null);
    }

    /** Every row, the last changed first. */
    public DownloadInfo[] queryLatest() {
        // toValues sets task_modify_time on every insert and every updateInfo, so this puts the
        // most recently written rows first.
        return query(null, null, "task_modify_time DESC");
    }

    public DownloadInfo insertInfo(DownloadInfo info) {
        // insert returns the new row id, or -1 when the row could not be written; the id is stored
        // on the info either way.
        info.setId(getWritableDatabase().insert(TABLE, null, toValues(info)));
        // A failed insert gives null and leaves the caller's info with id -1.
        return info.getId() == -1 ? null : info;
    }

    public DownloadInfo[] insertInfos(DownloadInfo[] infos) {
        List<DownloadInfo> inserted = new ArrayList<>();
        for (DownloadInfo info : infos) {
            if (insertInfo(info) != null) {
                inserted.add(info);
            }
        }
        // Only the infos that were inserted are returned, so the result can be shorter than the
        // input.
        return inserted.toArray(new DownloadInfo[0]);
    }

    /** A new pending download (status 190). */
    public DownloadInfo insertDownload(String title, String author, String path, String url, String webUrl) {
        DownloadInfo info = new DownloadInfo();
        info.setTitle(title);
        info.setAuthor(author);
        info.setFilePath(path);
        info.setUrl(url);
        info.setWebUrl(webUrl);
        // 190 is the status this code gives every new download; insertInfo fills in its id.
        info.setStatus(190);
        return insertInfo(info);
    }

    public void updateInfo(DownloadInfo info) {
        // Writes every column from the info plus a fresh task_modify_time; when no row has that
        // id, nothing changes.
        getWritableDatabase().update(TABLE, toValues(info), "_id = ?", new String[]{String.valueOf(info.getId())});
    }

    public void updateInfos(DownloadInfo[] infos) {
        SQLiteDatabase db = getWritableDatabase();
        // The loop's updateInfo calls reach the same open database, so they commit together. An
        // exception before setTransactionSuccessful rolls all of them back in endTransaction.
        db.beginTransaction();
        try {
            for (DownloadInfo info : infos) {
                updateInfo(info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** values names the row by its "_id". */
    public void updateById(ContentValues values) {
        String id = values.getAsString("_id");
        // Only the columns present in values are written, and task_modify_time is not stamped
        // here, unlike in updateInfo.
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{id});
    }

    public void updateMatching(ContentValues values, DownloadQuery query) {
        getWritableDatabase().update(TABLE, values, query.getSelection(), query.getSelectionArgs());
    }

    public void deleteById(long id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteIds(long[] ids) {
        for (long id : ids) {
            deleteById(id);
        }
    }

    private DownloadInfo[] query(String selection, String[] args, String orderBy) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy);
        try {
            if (cursor.getCount() == 0) {
                return new DownloadInfo[0];
            }
            DownloadInfo[] infos = new DownloadInfo[cursor.getCount()];
            // The array is sized from getCount and filled as moveToNext walks the rows from the
            // first one.
            for (int i = 0; cursor.moveToNext(); i++) {
                infos[i] = fromCursor(cursor);
            }
            return infos;
        } finally {
            // The cursor is closed on every path, including when fromCursor throws.
            cursor.close();
        }
    }

    private static ContentValues toValues(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("task_title", info.getTitle());
        values.put("task_author", info.getAuthor());
        values.put("task_url", info.getUrl());
        values.put("task_web_url", info.getWebUrl());
        values.put("file_path", info.getFilePath());
        values.put("md5", info.getMd5());
        values.put("task_status", info.getStatus());
        values.put("error_code", info.getErrorCode());
        values.put("http_status", info.getHttpStatus());
        values.put("downloaded_bytes", info.getDownloadedBytes());
        values.put("total_bytes", info.getTotalBytes());
        values.put("task_start_time", info.getStartTime());
        // The current time is stored, not a time taken from the info, so each write marks when it
        // happened.
        values.put("task_modify_time", System.currentTimeMillis());
        return values;
    }

    private static DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, instead
        // of reading index -1.
        info.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        info.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("task_title")));
        info.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("task_author")));
        info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("task_url")));
        info.setWebUrl(cursor.getString(cursor.getColumnIndexOrThrow("task_web_url")));
        info.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
        info.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("md5")));
        info.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("task_status")));
        info.setErrorCode(cursor.getInt(cursor.getColumnIndexOrThrow("error_code")));
        info.setHttpStatus(cursor.getInt(cursor.getColumnIndexOrThrow("http_status")));
        info.setDownloadedBytes(cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes")));
        info.setTotalBytes(cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes")));
        info.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("task_start_time")));
        return info;
    }
}
