/*
 * Serves insert, query, update and delete on seven SQLite tables. Each URI resolves to a table
 * name through a static matcher, and the work goes to the database from a DatabaseHelper. Unknown
 * URIs return before touching the database: query and insert give null, delete and update give -1.
 * Query results are registered for change notifications on the requested URI, but the write
 * methods here send no notification themselves.
 */
package com.quavivik.normandy.data.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import common.DatabaseHelper;

/**
 * Exposes app tables through content URIs under the authority com.quavivik.normandy. Each path maps
 * to the table of the same name. Every database call runs under one static lock, so access is
 * serialized across all provider instances.
 */
public class CardContentProvider extends ContentProvider {

    private static final Object lock = new Object();
    public static final int MATCH_CARD = 1;
    public static final int MATCH_USER_SYNC = 2;
    public static final int MATCH_SEARCH_HISTORY = 3;
    public static final int MATCH_HISTORY = 4;
    public static final int MATCH_CARD_ORDER = 5;
    public static final int MATCH_RECENT_READ_NEWS = 6;
    public static final int MATCH_API_CACHE = 7;
    /**
     * UriMatcher(0) makes 0 the no-match code; 0 is not one of the MATCH_ constants, so an
     * unregistered path falls through the switch in getTableName and yields null.
     */
    private static UriMatcher uriMatcher = new UriMatcher(0);
    /**
     * Static and reassigned in every onCreate, so all instances share whichever helper was created
     * last.
     */
    private static DatabaseHelper databaseHelper;

    static {
        // Each path is registered under the same authority with a code that getTableName switches
        // on; a new table needs both an entry here and a case there.
        uriMatcher.addURI("com.quavivik.normandy", "Card", MATCH_CARD);
        uriMatcher.addURI("com.quavivik.normandy", "UserSync", MATCH_USER_SYNC);
        uriMatcher.addURI("com.quavivik.normandy", "SearchHistory", MATCH_SEARCH_HISTORY);
        uriMatcher.addURI("com.quavivik.normandy", "History", MATCH_HISTORY);
        uriMatcher.addURI("com.quavivik.normandy", "CardOrder", MATCH_CARD_ORDER);
        uriMatcher.addURI("com.quavivik.normandy", "recent_read_news", MATCH_RECENT_READ_NEWS);
        uriMatcher.addURI("com.quavivik.normandy", "ApiCache", MATCH_API_CACHE);
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            return null;
        }
        Cursor cursor;
        synchronized (lock) {
            SQLiteDatabase database = databaseHelper.getDatabase();
            cursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
            // Ties the cursor to this URI so observers re-query when a change is notified on it;
            // this is skipped when no context or resolver is available.
            if (cursor != null && getContext() != null && getContext().getContentResolver() != null) {
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            return null;
        }
        long id;

        synchronized (lock) {
            SQLiteDatabase database = databaseHelper.getDatabase();
            // With CONFLICT_IGNORE, a row that breaks a constraint is dropped and SQLite returns
            // -1, so the returned URI then ends in /-1 instead of the call failing.
            id = database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        // For a new row with rowid 12 on the Card URI, the result is that URI with /12 appended.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            // -1 separates an unknown URI from a delete that matched no rows, which returns 0.
            return -1;
        }
        int deleteCount;
        synchronized (lock) {
            SQLiteDatabase database = databaseHelper.getDatabase();
            deleteCount = database.delete(tableName, selection, selectionArgs);
        }
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            return -1;
        }
        int updateCount;
        synchronized (lock) {
            SQLiteDatabase database = databaseHelper.getDatabase();
            updateCount = database.update(tableName, values, selection, selectionArgs);
        }
        return updateCount;
    }

    private String getTableName(Uri uri) {
        // Paths map one-to-one onto tables of the same spelling, including the lower-case
        // recent_read_news.
        int matchCore = uriMatcher.match(uri);
        String tableName = null;
        switch (matchCore) {
            case MATCH_CARD:
                tableName = "Card";
                break;
            case MATCH_USER_SYNC:
                tableName = "UserSync";
                break;
            case MATCH_SEARCH_HISTORY:
                tableName = "SearchHistory";
                break;
            case MATCH_HISTORY:
                tableName = "History";
                break;
            case MATCH_CARD_ORDER:
                tableName = "CardOrder";
                break;
            case MATCH_RECENT_READ_NEWS:
                tableName = "recent_read_news";
                break;
            case MATCH_API_CACHE:
                tableName = "ApiCache";
                break;
        }
        return tableName;
    }
}
