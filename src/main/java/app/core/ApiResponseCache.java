/*
 * Caches API GET responses as files under an ApiCache folder, with one database row per entry
 * keyed by the URL and a digest of the URL plus the request parameters. put writes the response
 * string to a file named by that digest, then inserts or updates the row with a one-year expiry,
 * then starts a background trim. get looks for a row with the same URL and digest whose expiry is
 * still in the future, and only then reads the file back as UTF-8. clear removes every row and the
 * whole folder.
 */
package app.core;

import com.quavivik.framework.api.request.APIGetRequest;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;

/**
 * api 接口的cache管理实现
 */
public class ApiResponseCache implements ApiCache {

	/**
	 * Trim threshold is 500 × 1024 × 1024 = 524,288,000 bytes; below it, trimCache returns without
	 * deleting anything.
	 */
	private final static long MAX_CACHE_BYTES = 500 * 1024 * 1024;
	/**
	 * One year in seconds (365 × 86,400 = 31,536,000), used as each entry's lifetime and as the
	 * age past which trimming removes files and rows.
	 */
	private final static long CACHE_EXPIRE_SECONDS = 365L * 24 * 60 * 60;
	private final static String TAG = "ApiCacheImpl";

	/**
	 * 全局共享的数据库
	 */
	private static CacheDatabase database;


	public ApiResponseCache() {
		database = new CacheDatabase();
	}

	@Override
	public void put(APIGetRequest request, String responseStr) {
		// A null request is ignored, so nothing is written.
		if (request == null)
			return;
		String url = request.getUrl();
		// The file name is the digest of the URL joined to the parameters' toString, so the same
		// URL with different parameters gets its own file and row, and get recomputes the same
		// name to find it.
		String filepath = Md5Util2.Digest.md5(url + request.getParams().toString());
		writeCache(url, filepath, CACHE_EXPIRE_SECONDS, responseStr);
	}

	@Override
	public String get(APIGetRequest request) {
		String url = request.getUrl();
		String filepath = Md5Util2.Digest.md5(url + request.getParams().toString());
		return readCache(url, filepath);
	}

	@Override
	public void clear() {
		// A null where clause deletes all rows; the folder holding the files is then deleted too.
		database.delete(ApiCacheColumns.TABLE_NAME, null, null);
		FileUtils3.deleteFile( getCachePath());
	}

	@Override
	public String getCachePath() {
		// The folder is the external cache path that StoragePaths returns for the app context,
		// plus the separator and ApiCache.
		return StoragePaths.getExternalCachePath(AppContext.getInstance().getContext()) + File.separator + ApiCacheColumns.TABLE_NAME;
	}

	@Override
	public long getCacheSize() {
		String cachePath = getCachePath();
		long cacheSize = 0;
		// An empty path gives a size of 0 instead of measuring a folder.
		if (!TextUtils.isEmpty(cachePath)) {
			cacheSize += FileUtils3.getFolderSize(new File(cachePath));
		}

		return cacheSize;
	}

	private void writeCache(String url, String filepath, long expire, String responseStr) {
		try {
			String cachePath = getCachePath();

			// With no cache path, neither the file nor the row is written.
			if (TextUtils.isEmpty(cachePath)) {
				Logger5.error(TAG, "cachePath is null unexcept !!! ");
				return;
			}

			// The file is written before the row, so if writeString throws, the upsert and the
			// trim are both skipped.
			String file = cachePath + File.separator + filepath;
			FileUtils3.writeString(file, responseStr);
			upsertRecord(url, filepath, expire, responseStr);
			trimCache();
		} catch (Exception e) {
			// Exceptions from writing, upserting or scheduling the trim are logged here, so
			// writeCache itself does not throw.
			Logger5.error(TAG, "write cache failed ...");
		}
	}

	private void trimCache() {
		// 如果超过某个值，把过期的都删掉
		AsyncTaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				// Runs through AsyncTaskRunner and measures the whole ApiCache folder; below the
				// limit nothing is removed.
				long dirSize = getCacheSize();
				if (dirSize < MAX_CACHE_BYTES)
					return;
				// expire
				AssetReader3.deleteExpiredFiles(
								new File(RequestType.DEFAULT.getCachePath()),
								CACHE_EXPIRE_SECONDS);
				// databases
				String expiresStr = String.valueOf((System.currentTimeMillis() / 1000)
						- CACHE_EXPIRE_SECONDS);
				// Rows whose lastmodify second is older than now minus one year are deleted; e.g.
				// now = 40,000,000 gives a cutoff of 8,464,000.
				String whereClause = ApiCacheColumns.COLUMN_LAST_MODIFY + " < ? ";
				String[] whereArgs = new String[]{expiresStr};

				database.delete(ApiCacheColumns.TABLE_NAME, whereClause, whereArgs);
			}
		});

	}

	private String readCache(String url, String filepath) {
		// Matches the URL and the digest name and requires expires to be later than the current
		// second, so an expired entry reads as a miss even while its file still exists.
		String[] selectionArgs = new String[]{url, filepath,
				String.valueOf(System.currentTimeMillis() / 1000)};
		Cursor cursor = database
				.query(ApiCacheColumns.TABLE_NAME, null,
						ApiCacheColumns.COLUMN_URL + " = ? AND "//
								+ ApiCacheColumns.COLUMN_FILE_PATH + " = ? AND "//
								+ ApiCacheColumns.COLUMN_EXPIRES + " > ? ", selectionArgs,
						null
				);
		// A null cursor is treated as a cache miss.
		if (cursor == null)
			return null;

		String result = null;


		int count = cursor.getCount();
		// The file is read only when a live row exists; a read error is printed and the result
		// stays null.
		if (count > 0) {
			try {
				StringBuilder stringBuilder = FileUtils3.readFile(new StringBuilder(getCachePath())
						.append(File.separator).append(filepath).toString(), "UTF-8");
				// If readFile returns null, the result is null as well.
				result = stringBuilder != null ? stringBuilder.toString() : null;
			} catch (Exception e)   {
				e.printStackTrace();
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * Inserts or updates the row for a URL and digest pair and refreshes its timestamps;
	 * writeCache calls it after the file has been written.
	 */
	public void upsertRecord(String url, String filepath, long expire, String content) {
		String selection = ApiCacheColumns.COLUMN_URL + " = ? AND " + ApiCacheColumns.COLUMN_FILE_PATH
				+ " = ?";
		String[] selectionArgs = new String[]{url, filepath};
		Cursor cursor = database.query(ApiCacheColumns.TABLE_NAME, null, selection,
				selectionArgs, null);

		if (cursor == null)
			return;

		// Only whether a row exists matters, so the cursor is closed before the write.
		boolean inited = cursor.getCount() > 0;

		cursor.close();

		ContentValues contentValues = new ContentValues();
		contentValues.put(ApiCacheColumns.COLUMN_URL, url);
		contentValues.put(ApiCacheColumns.COLUMN_FILE_PATH, filepath);
		// Times are stored in seconds; e.g. at 40,000,000 s with the one-year expire, lastmodify
		// is 40,000,000 and expires is 71,536,000.
		contentValues.put(ApiCacheColumns.COLUMN_LAST_MODIFY, System.currentTimeMillis() / 1000);
		contentValues.put(ApiCacheColumns.COLUMN_EXPIRES, (System.currentTimeMillis() / 1000) + expire);
		//content 长度
		contentValues.put(ApiCacheColumns.COLUMN_CONTENT_LENGTH, content.length());

		// Inserts when no row matched, otherwise updates through the same URL and path selection;
		// contentlength holds the string's character count, not its byte size.
		if (!inited) {
			database.insert(ApiCacheColumns.TABLE_NAME, contentValues);
		} else {
			database.update(ApiCacheColumns.TABLE_NAME, contentValues, selection,
					selectionArgs);
		}
	}
}
