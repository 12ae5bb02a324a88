/*
 * A ContentProvider that maps seven fixed URI paths under one authority to SQLite tables of the
 * same names. Each operation looks up the table through getTableName and returns null or -1 for an
 * unknown URI. Database calls run under one static lock, and writes then notify observers of that
 * URI. A query registers its cursor for those notices.
 */
package com.quavivik.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import o.DatabaseHelper;

public class CardContentProvider extends ContentProvider {

	/**
	 * 卡片记录表
	 */
	public static final int MATCH_CARD = 1;

	/**
	 * 同步信息表
	 */
	public static final int MATCH_USER_SYNC = 2;

	/**
	 * 搜索记录表
	 */
	public static final int MATCH_SEARCH_HISTORY = 3;

	/**
	 * 总的数据表
	 */
	public static final int MATCH_HISTORY = 4;

	/**
	 * 卡片渲染序列表
	 */
	public static final int MATCH_CARD_ORDER = 5;
	
	/**
	 * 最近阅读新闻表
	 */
	public static final int MATCH_RECENT_READ_NEWS = 6;
	
	/**
	 * api cache表
	 */
	public static final int MATCH_API_CACHE = 7;

	/** data包名 */
	private static final String AUTHORITY = "com.quavivik.normandy";

	/** 可以看成是个映射集合 里面主要是 对外的URI和 内部URI的Match的映射 */
	private static UriMatcher uriMatcher = new UriMatcher(0);

	static {

		// Paths must match exactly, with no id segment; a URI ending in Card/5 matches nothing and
		// gets no table. Each path equals the table name in getTableName.
		uriMatcher.addURI(AUTHORITY, "Card", MATCH_CARD);

		uriMatcher.addURI(AUTHORITY, "UserSync", MATCH_USER_SYNC);

		uriMatcher.addURI(AUTHORITY, "SearchHistory", MATCH_SEARCH_HISTORY);

		uriMatcher.addURI(AUTHORITY, "History", MATCH_HISTORY);

		uriMatcher.addURI(AUTHORITY, "CardOrder", MATCH_CARD_ORDER);
		
		uriMatcher.addURI(AUTHORITY, "recent_read_news", MATCH_RECENT_READ_NEWS);
		
		uriMatcher.addURI(AUTHORITY, "ApiCache", MATCH_API_CACHE);
		
	}

	/**
	 * Static, so every instance uses the helper made by the last onCreate.
	 */
	private static DatabaseHelper databaseHelper;

	/**
	 * A single static monitor makes all reads and writes across instances run one at a time.
	 */
	private static final Object lock = new Object();

	@Override
	public boolean onCreate() {

		databaseHelper = new DatabaseHelper(getContext());

		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		String tableNameQuery = getTableName(uri);
		if (tableNameQuery == null) {
			return null;
		}

		Cursor cursor = null;
		synchronized (lock) {

			// 查询
			cursor = databaseHelper.getDatabase().query(tableNameQuery, projection, selection, selectionArgs, null, null, sortOrder);

			// 注册一个监听
			if (cursor != null && getContext() != null && getContext().getContentResolver() != null) {

				// Ties the cursor to the URI so the notifyChange calls made by insert, update and
				// delete on it reach the cursor's observers.
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {

		String tableName = getTableName(uri);
		if (tableName == null) {
			return null;
		}

		long row = -1;
		synchronized (lock) {

			/** 插入，冲突时忽略 */
			row = databaseHelper.getDatabase().insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
		}

		// Observers are told even when the insert was ignored.
		if (getContext() != null) { getContext().getContentResolver().notifyChange(uri, null); }
		// insertWithOnConflict returns -1 on error or an ignored conflict, and that value is then
		// appended as the id.
		return ContentUris.withAppendedId(uri, row);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		String tableName = getTableName(uri);
		if (tableName == null) {
			// Returns -1 for an unknown URI, unlike 0, which means no rows matched.
			return -1;
		}

		int count = -1;

		synchronized (lock) {

			count = databaseHelper.getDatabase().delete(tableName, selection, selectionArgs);
		}
		if (getContext() != null) { getContext().getContentResolver().notifyChange(uri, null); }

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String where, String[] whereArgs) {

		String tableName = getTableName(uri);
		if (tableName == null) {
			return -1;
		}

		int count = -1;

		synchronized (lock) {

			count = databaseHelper.getDatabase().update(tableName, contentvalues, where, whereArgs);
		}
		if (getContext() != null) { getContext().getContentResolver().notifyChange(uri, null); }

		return count;
	}

	/**
	 * 获取tableName
	 */
	private String getTableName(Uri uri) {
		
		String tableName = null;
		
		// There is no default branch, so any unmatched code leaves the name null.
		switch (uriMatcher.match(uri)) {
		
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
