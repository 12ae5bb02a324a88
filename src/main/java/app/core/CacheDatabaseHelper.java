/*
 * SQLite open helper for the cache database. Construction opens a writable handle at once, which
 * makes SQLite run onCreate on a new file or onUpgrade on an older version. Upgrades replay SQL
 * scripts from raw resources, one statement at a time. The writable and readable handles are
 * cached in static fields, so every instance shares them.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.hshttp.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CacheDatabaseHelper extends SQLiteOpenHelper {

  private static final String DB_NAME = "HJNormandy.db";

  private static final int VERSION_1 = 1;
  private static final int VERSION_2 = 2;
  private static final int VERSION_3 = 3;
  private static final int VERSION_4 = 4;
  private static final int VERSION_5 = 5;

  /**
   * Raising this number makes SQLite call onUpgrade on databases created with a lower version.
   */
  private static final int DB_VERSION = VERSION_5;

  private static final String createTableSql =
      "CREATE TABLE IF NOT EXISTS ApiCache (ID integer NOT NULL PRIMARY KEY,url text,filepath text,lastmodify date,expires date,contentlength integer);";

  private Context appContext;

  /**
   * Static, so the first handle opened is reused by every helper instance.
   */
  private static SQLiteDatabase writableDb, readableDb;

  public CacheDatabaseHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
    this.appContext = context;
    // Opening here runs onCreate or onUpgrade during construction, before any caller uses the
    // helper.
    writableDatabase();
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    LogUtil.log("DatabaseOpenHelper onCreate");

    database.execSQL(createTableSql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    LogUtil.log(
        String.format("DatabaseOpenHelper onUpgrade version from %s to %s", oldVersion, newVersion));

    // The scripts are applied in order from the stored version. A version 3 database runs the v4
    // script and then the v5 script; a version 4 database runs only the v5 script; version 5 runs
    // none.
    if (oldVersion <= VERSION_3) {
      executeSqlResource(database, R.raw.updatedbv4);
      executeSqlResource(database, R.raw.updatedbv5);
    } else if (oldVersion == VERSION_4) {
      executeSqlResource(database, R.raw.updatedbv5);
    }
  }

  // Runs the ';'-terminated statements of a raw resource, skipping '//' lines.
  private void executeSqlResource(SQLiteDatabase database, int rawId) {
    try {
      InputStream iStream = this.appContext.getResources().openRawResource(rawId);
      BufferedReader reader = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));

      String line = null;
      StringBuffer sb = new StringBuffer();

      // Lines are joined with spaces until one ends in ';', so a statement may span several lines.
      // Text after the last ';' is never run.
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        // Trimming first means an indented '//' line is also skipped.
        if (line.startsWith("//")) continue;
        if (line.endsWith(";")) {
          sb.append(" " + line);

          try {
            // A failing statement is ignored, and the statements after it still run.
            database.execSQL(sb.toString().trim());
          } catch (Exception e) {
          }

          // Clears the buffer so the next statement starts empty.
          sb.delete(0, sb.length());
        } else {
          sb.append(" " + line);
        }
      }

      reader.close();
      iStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public SQLiteDatabase writableDatabase() {

    // Opened on first use and reused afterwards; readableDatabase below works the same way.
    if (writableDb == null) {
      writableDb = getWritableDatabase();
    }

    return writableDb;
  }

  public SQLiteDatabase readableDatabase() {

    if (readableDb == null) {
      readableDb = getReadableDatabase();
    }

    return readableDb;
  }
}
