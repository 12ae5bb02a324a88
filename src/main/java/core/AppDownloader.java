/*
 * A process-wide singleton that wraps the system DownloadManager. enqueue queues a task's URL
 * under its name, and the returned id is what remove and query take later.
 */
package core;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hj.download.DownloadTask;

/**
 * Queues, removes and looks up app downloads in the system download manager.
 */
public class AppDownloader {
    private static final AppDownloader instance = new AppDownloader();

    public static AppDownloader getInstance() {
        return instance;
    }

    /** Returns the download id, or -1 when the download could not be queued. */
    public long enqueue(Context context, DownloadTask task, Uri destUri) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.getDownloadUrl()));
            request.setTitle(task.getDownloadName());
            // A null destUri leaves the file in the download manager's default place.
            if (destUri != null) {
                request.setDestinationUri(destUri);
            }
            return manager(context).enqueue(request);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void remove(Context context, long downloadId) {
        manager(context).remove(downloadId);
    }

    /**
     * The caller owns the returned cursor and must close it. An unknown id gives an empty cursor.
     */
    public Cursor query(Context context, long downloadId) {
        return manager(context).query(new DownloadManager.Query().setFilterById(downloadId));
    }

    private static DownloadManager manager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
