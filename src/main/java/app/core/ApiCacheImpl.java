/*
 * Caches response strings on disk, one file per request, and records each entry's url, file name
 * and expiry in an ApiCache table. save hashes the request into a file name, writes the file,
 * upserts the table row and then schedules a background trim. read looks up an unexpired row for
 * the same url and file name before reading the file back, so it returns data only when a matching
 * row and a readable file both exist.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;

public class ApiCacheImpl
  implements ApiCacheStore
{
  /**
   * Entries live 365 * 24 * 60 * 60 = 31,536,000 seconds; trimming uses the same value as its age
   * limit.
   */
  private static final long CACHE_EXPIRE_SECONDS = 365L * 24 * 60 * 60;
  private static final long MAX_CACHE_SIZE = 524288000L;
  private static final String TAG = "ApiCacheImpl";
  private static LockedDatabase database;

  public ApiCacheImpl() { database = new LockedDatabase(); }

  @Override
  public void save(CacheRequest cacheRequest, String result)
  {
    if (cacheRequest == null) return;
    // A null request is ignored. The file name is the MD5 of the url concatenated with
    // params.toString(), so equal url and param strings share one entry.
    writeCache(cacheRequest.getUrl(), Md5Util2.Hasher.md5(cacheRequest.getUrl() + cacheRequest.getParams().toString()), CACHE_EXPIRE_SECONDS, result);
  }

  @Override
  public String read(CacheRequest cacheRequest)
  {
    return readCache(cacheRequest.getUrl(), Md5Util2.Hasher.md5(cacheRequest.getUrl() + cacheRequest.getParams().toString()));
  }

  @Override
  public void clear()
  {
    // A null where clause deletes every row, and then the folder itself is removed.
    database.delete3("ApiCache", null, null);
    FileUtils3.deleteFile(getCachePath());
  }

  @Override
  public String getCachePath() {
    return StoragePaths.getExternalCachePath(AppContext.getInstance().getContext()) + File.separator + "ApiCache";
  }

  @Override
  public long getCacheSize()
  {
    long size = 0L;
    String cachePath = getCachePath();
    if (!TextUtils.isEmpty(cachePath))
      size += FileUtils3.getFolderSize(new File(cachePath));
    return size;
  }

  private void writeCache(String url, String fileName, long expireIn, String data)
  {
    try
    {
      String cachePath = getCachePath();
      if (TextUtils.isEmpty(cachePath)) {
        Logger5.warn(TAG, "cachePath is null unexcept !!! ");
        return;
      }
      // The file is written before the row, so if writing throws, no row is recorded; any
      // exception here is logged and swallowed.
      FileUtils3.writeString(new StringBuilder(cachePath).append(File.separator).append(fileName).toString(), data);

      upsertEntry(url, fileName, expireIn, data);
      trimCache();
    } catch (Exception e) {
      Logger5.warn(TAG, "write cache failed ...");
    }
  }

  private void trimCache() {
    Runnable trimTask = new Runnable()
    {
      @Override
      public void run()
      {
        long dir = ApiCacheImpl.this.getCacheSize();
        // Below MAX_CACHE_SIZE nothing is removed, not even expired entries.
        if (dir < MAX_CACHE_SIZE) return;
        AssetReader3.trimDirectory(new File(RequestExecutor2.INSTANCE.getCachePath()), CACHE_EXPIRE_SECONDS);

        String whereClause = "lastmodify < ? ";
        // Deletes rows whose lastmodify is older than one year; for example, at 40,000,000 s the
        // cutoff is 40,000,000 - 31,536,000 = 8,464,000.
        String[] whereArgs = { String.valueOf(System.currentTimeMillis() / 1000L - CACHE_EXPIRE_SECONDS) };
        ApiCacheImpl.database.delete3("ApiCache", whereClause, whereArgs);
      }
    };
    AsyncTaskRunner.execute(trimTask);
  }

  private String readCache(String url, String fileName) {
    String result = null;
    String whereClause = "url = ? AND filepath = ? AND expires > ? ";

    String[] whereArgs = { url, fileName, String.valueOf(System.currentTimeMillis() / 1000L) };

    Cursor cursor = database.query3("ApiCache", null, whereClause, whereArgs, null);

    if (cursor == null) return null;

    if (cursor.getCount() > 0) {
      try {
        StringBuilder sb = FileUtils3.readFile(new StringBuilder(getCachePath()).append(File.separator).append(fileName).toString(), "UTF-8");

        result = sb != null ? sb.toString() : null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    cursor.close();
    return result;
  }

  public void upsertEntry(String url, String fileName, long expireIn, String data)
  {
    String whereClause = "url = ? AND filepath = ?";
    String[] whereArgs = { url, fileName };

    Cursor cursor = database.query3("ApiCache", null, whereClause, whereArgs, null);

    // If the query fails, no row is recorded, although writeCache has already written the file.
    if (cursor == null)
      return;
    // A count of zero means no row exists yet for this url and file name, so insert; otherwise
    // update that row, keeping one row per pair.
    boolean insert = cursor.getCount() <= 0;

    cursor.close();

    ContentValues values = new ContentValues();
    values.put("url", url);
    values.put("filepath", fileName);
    values.put("lastmodify", Long.valueOf(System.currentTimeMillis() / 1000L));
    // Times are in whole seconds; with now at 1,000 and the one-year span, expires is 31,537,000.
    values.put("expires", Long.valueOf(System.currentTimeMillis() / 1000L + expireIn));
    values.put("contentlength", Integer.valueOf(data.length()));

    if (insert)
      database.insert("ApiCache", values);
    else
      database.update3("ApiCache", values, whereClause, whereArgs);
  }
}
