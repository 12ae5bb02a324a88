/*
 * Exposes through a content provider one row describing the app and the current user: the app id,
 * source, user id and app version. Only query does any work. insert hands back the uri it was
 * given, delete and update report zero rows, and getType returns null. The uri matcher is built
 * with no routes and is never consulted, so every uri and every selection gets the same row.
 */
package com.quavivik.normandy.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import app.core.AccountManager3;
import app.core.AppContextHolder;
import common.ArrayListCursor;
import common.DeviceInfo;

public class HJPushServiceProvider extends ContentProvider {
    public final static String authority = "com.quavivik.normandy.push.HJPushServiceProvider";
    private static final UriMatcher uriMatcher;

    public static final Uri CONTENT_URI = Uri.parse("content://" + authority);

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri;
    }

    @Override
    public boolean onCreate() {
        // Returning false tells the platform the provider did not load successfully; query keeps
        // nothing from here and reads every value fresh on each call.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The cursor stays null if any of the lookups below throws, so after the stack trace is
        // printed the caller receives null instead of a cursor.
        ArrayListCursor cursor = null;
        Context context;
        try {
            context = getContext();
            // Column order must match the order in which the row values are added below.
            String[] columnName = {"appid", "source", "user", "version"};
            ArrayList<ArrayList> values = new ArrayList<ArrayList>();
            // A single row, filled in order with app id, source, user id and app version.
            ArrayList value = new ArrayList();
            value.add(DeviceInfo.getAppId(context));
            value.add(AppContextHolder.getInstance().getSource());
            value.add(AccountManager3.getInstance().getUserId());
            value.add(DeviceInfo.getAppVersion(context));
            values.add(value);
            cursor = new ArrayListCursor(columnName, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    static {
        uriMatcher = new UriMatcher(0);
    }
}
