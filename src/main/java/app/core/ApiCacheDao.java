/*
 * Singleton access layer over one SQLite cache table whose rows hold a URL key with file path,
 * modification, expiry, ETag, length, status and flag columns. Callers get the instance, call
 * openDatabase to set the shared database handle, then insert, update, query, count or clear.
 * Every instance method synchronizes on the same object. Query methods return cursors already on
 * their first row, and readEntry turns such a cursor into an ApiCacheEntry by column position.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ApiCacheDao {

	/**
	 * Created lazily under lock by getInstance. The Context from the first call is kept for the
	 * life of the process.
	 */
	private static ApiCacheDao instance;

	private DatabaseHelper helper = null;

	private SQLiteDatabase database = null;

	private Context context = null;

	private static Object lock = new Object();

	/**
	 * Holds the table name, column names and SQL texts looked up by index everywhere below.
	 */
	private static final String[] STRINGS;

	// Table name, column names, SQL texts and log messages are kept encoded and decoded once at class load.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each char with one of five masks chosen by its position mod 5, so the masks repeat in a
	 * cycle. For example, index 7 uses the mask for 7 % 5 = 2. Applying the method twice gives
	 * back the input.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 121;
				break;
			case 2:
				mask = 19;
				break;
			case 3:
				mask = 111;
				break;
			default:
				mask = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	private ApiCacheDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static ApiCacheDao getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new ApiCacheDao(context);
			}
		}
		return instance;
	}

	/**
	 * Closes the handle from the last successful open. The field keeps that reference afterwards.
	 */
	public synchronized void close() {
		if (null != database) {
			database.close();
		}
	}

	/**
	 * This must succeed before the other methods are used. Until then database is null, and each
	 * operation's catch turns the failure into its default result: 0, false or null, or no effect
	 * for clear.
	 */
	public synchronized boolean openDatabase(boolean bWritable) {
		return bWritable ? openWritableDatabase() : openReadableDatabase();
	}

	private synchronized boolean openReadableDatabase() {
		boolean result = false;

		try {
			database = helper.getReadableDatabase();
			result = true;
		} catch (Exception e) {
			LogFacade.logError(STRINGS[15],
					STRINGS[16] + e.getMessage());
		}
		return result;
	}

	private synchronized boolean openWritableDatabase() {
		boolean result = false;

		try {
			database = helper.getWritableDatabase();
			result = true;
		} catch (Exception e) {
			LogFacade.logError(STRINGS[15], STRINGS[22]
					+ e.getMessage());
		}
		return result;
	}

	/**
	 * The status and flag4 arguments are not used: status is stored as 1 and flag4 as 0. The
	 * result is the insert's row id, -1 if SQLite rejects the row, or 0 if an exception is thrown.
	 */
	public synchronized long insertEntry(String url, String filePath,
			String lastModify, String expires, String eTag,
			int contentLength, int status, int flag1, int flag2, int flag3,
			int flag4) {

		ContentValues values = new ContentValues();
		values.put(FIELD_URL, url);
		values.put(FIELD_FILEPATH, filePath);
		values.put(FIELD_LASTMODIFY, lastModify);
		values.put(FIELD_EXPIRES, expires);
		values.put(FIELD_ETAG, eTag);
		values.put(FIELD_CONTENTLENGTH, contentLength);
		values.put(FIELD_STATUS, 1);
		values.put(FIELD_FLAG1, flag1);
		values.put(FIELD_FLAG2, flag2);
		values.put(FIELD_FLAG3, flag3);
		values.put(FIELD_FLAG4, 0);


		long n = 0;
		try {
			n = database.insert(TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	/**
	 * Matches rows whose URL column equals key, rewrites every column including the URL, and
	 * returns true only if at least one row changed.
	 */
	public synchronized boolean updateEntry(String key, String filePath,
			String lastModify, String expires, String eTag,
			int contentLength, int status, int flag1, int flag2, int flag3,
			int flag4) {

		String where = FIELD_URL + " = ?";

		ContentValues values = new ContentValues();

		values.put(FIELD_URL, key);
		values.put(FIELD_FILEPATH, filePath);
		values.put(FIELD_LASTMODIFY, lastModify);
		values.put(FIELD_EXPIRES, expires);
		values.put(FIELD_ETAG, eTag);
		values.put(FIELD_CONTENTLENGTH, contentLength);
		values.put(FIELD_STATUS, status);
		values.put(FIELD_FLAG1, flag1);
		values.put(FIELD_FLAG2, flag2);
		values.put(FIELD_FLAG3, flag3);
		values.put(FIELD_FLAG4, flag4);

		boolean result = false;
		try {
			result = database.update(TABLE, values, where, new String[] { key }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public synchronized void clear() {
		String sql = STRINGS[13];
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The caller owns the returned cursor and must close it. The same holds for queryByKey and
	 * queryAll.
	 */
	public synchronized Cursor queryEntries() {
		Cursor cursor = null;
		String sqlAll = STRINGS[17];

		try {
			cursor = database.rawQuery(sqlAll, null);
			if (null != cursor) {
				cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * readEntry reads by fixed position, so the column order here decides which stored value lands
	 * in each entry field.
	 */
	public static final String[] columns = { STRINGS[9], decode(""), STRINGS[0],
		STRINGS[7], STRINGS[5], STRINGS[8], STRINGS[11], STRINGS[6], STRINGS[2], STRINGS[4], STRINGS[10], STRINGS[1] };

	public synchronized Cursor queryByKey(String key) {
		Cursor cursor = null;

		try {
			String where = FIELD_URL + " = ?";
			// A distinct query over the columns array, filtered by URL with a bound argument.
			cursor = database.query(true, TABLE, columns, where, new String[] { key }, null, null, null,
					null);
			if (null != cursor) {
				cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public synchronized Cursor queryAll() {
		Cursor cursor = null;
		String sqlAll = STRINGS[20];

		try {
			cursor = database.rawQuery(sqlAll, null);
			if (null != cursor) {
				cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public synchronized boolean exists(String key) {

		boolean result = false;

		// COUNT(*) always yields one row, so getInt(0) gives the number of matching rows; any
		// nonzero count means the key exists.
		String sql = "SELECT COUNT(*) FROM " + TABLE + " WHERE " + FIELD_URL + " = ?";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, new String[] { key });
			if (null != cursor) {
				cursor.moveToFirst();
				int value = cursor.getInt(0);
				result = value != 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/**
	 * Counts rows with a condition on the status column (true) or the content length column (false).
	 */

	public synchronized int count(boolean validOrNot) {
		int result = 0;
		// true counts by the status column and false by the content-length column. The column name
		// is spliced between two fixed SQL fragments.
		String key = validOrNot ? FIELD_STATUS :  FIELD_CONTENTLENGTH ;
		String sql = STRINGS[18] + key + STRINGS[19];

		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			if (null != cursor) {
				cursor.moveToFirst();
				int value = cursor.getInt(0);
				result = value ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	public final synchronized ApiCacheEntry readEntry(Cursor cursor) {
		// Returns null for a missing or empty cursor. Otherwise the cursor must already sit on a
		// row, as the query methods above leave it.
		if (null == cursor || cursor.getCount() == 0) {
			LogFacade.logDebug(STRINGS[15], STRINGS[21]);
			return null;
		}
		ApiCacheEntry entry = new ApiCacheEntry();
		// If a read fails partway, the fields read so far are kept, the rest stay at their
		// defaults, and the entry is still returned.
		try {
			entry.setUrl(cursor.getString(1));
			entry.setFilePath(cursor.getString(2));
			entry.setLastModify(cursor.getString(3));
			entry.setExpires(cursor.getString(4));
			entry.seteTag(cursor.getString(5));
			entry.setId(cursor.getInt(6));
			entry.setFlag1(cursor.getInt(7));
			entry.setFlag2(cursor.getInt(8));
			entry.setFlag3(cursor.getInt(9));
			entry.setFlag4(cursor.getInt(10));
			entry.setFlag5(cursor.getInt(11));
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogFacade.logInfo(STRINGS[15], entry.toString());
		
		return entry;
	}

	/**
	 * Static initialisers run in source order, so these constants must stay below the static block
	 * that fills STRINGS.
	 */
	private static final String TABLE = STRINGS[3];
	private static final String FIELD_URL = STRINGS[9];
	private static final String FIELD_FILEPATH = STRINGS[0];
	private static final String FIELD_LASTMODIFY = STRINGS[7];
	private static final String FIELD_EXPIRES = STRINGS[5];
	private static final String FIELD_ETAG = STRINGS[8];

	private static final String FIELD_CONTENTLENGTH = STRINGS[11];

	private static final String FIELD_STATUS = STRINGS[6];
	private static final String FIELD_FLAG1 = STRINGS[2];
	private static final String FIELD_FLAG2 = STRINGS[4];
	private static final String FIELD_FLAG3 = STRINGS[10];
	private static final String FIELD_FLAG4 = STRINGS[1];

}
