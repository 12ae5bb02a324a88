/*
 * Opens a SQLite database at the app's database path, copying a file of the same name out of the
 * assets the first time. Both open methods resolve the path the same way and copy only when the
 * file is missing. They then open the file in their own mode. Because they are synchronized, two
 * callers on the same instance cannot run the copy at once.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetDatabaseOpener
{
	private Context context;
	private String databaseName;

	public AssetDatabaseOpener(Context ctx, String assetsDatabaseName)
	{
		this.context = ctx;
		this.databaseName = assetsDatabaseName;
	}

	public synchronized SQLiteDatabase openReadWriteDatabase()
	{
		File file = context.getDatabasePath(databaseName);
		// An existing file is never overwritten, so the copy happens only while the file is
		// absent.
		if ((file != null) && !file.exists())
		{
			try
			{
				copyFromAssets(file);
			} catch (IOException e)
			{
				throw new RuntimeException("Error creating source database", e);
			}
		}
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public synchronized SQLiteDatabase openReadOnlyDatabase()
	{
		File file = context.getDatabasePath(databaseName);
		if ((file != null) && !file.exists())
		{
			try
			{
				copyFromAssets(file);
			} catch (IOException e)
			{
				throw new RuntimeException("Error creating source database", e);
			}
		}
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public String getDatabaseName()
	{
		return databaseName;
	}

	private void copyFromAssets(File file) throws IOException
	{
		// The asset is looked up by the database name, so the asset and the database file must
		// share one name.
		InputStream in = context.getAssets().open(databaseName);
		FileUtils3.copy(file, in);
		in.close();
	}
}
