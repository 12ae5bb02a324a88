/*
 * Starts downloads through the shared DownloadManager and reports their ids to a caller-supplied
 * listener. The first getInstance call builds the single instance, whose constructor switches the
 * manager to mode 1 before any download is created. Progress adapters registered here go straight
 * to the manager, and startDownload routes each batch event either to the listener or to a log
 * line.
 */
package app.core;

import com.quavivik.download.model.DownloadInfo;

public class DownloadStudyTool {

    private static final String TAG = "DownloadStudyTool";

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static DownloadStudyTool instance;

    private DownloadStudyTool() {
        DownloadManager.getInstance().setMode(1);
    }

    /**
     * Only forwards to the manager, so the adapter receives whatever the manager reports for every
     * download, not only those started here.
     */
    public void registerListener(DownloadProgressAdapter progressListener) {
        DownloadManager.getInstance().addProgressListener(progressListener);
    }

    public void unregisterListener(DownloadProgressAdapter progressListener) {
        DownloadManager.getInstance().removeProgressListener(progressListener);
    }


    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static DownloadStudyTool getInstance() {
        if (instance == null) {
            instance = new DownloadStudyTool();
        }
        return instance;
    }

    /**
     * The title, subtitle, icon URL, package name and download URL are read from info. Events then
     * arrive later through the batch callback.
     */
    public void startDownload(RecommendAppInfo info, final OnProgressListener listener) {
        DownloadManager.getInstance().createDownload(info.title, info.subtitle, info.iconUrl, info.packageName, info.downloadUrl, new BaseObservable.BatchCallback<DownloadInfo>() {
            @Override
            public boolean onBatch(int action, DownloadInfo... objs) {
                // Action 0 forwards ids to the listener. Actions 2 and 6 to 10 only log, and any
                // other action is ignored.
                switch (action) {
                    case 0:
                        // A null or empty batch does nothing, so the listener is called once per
                        // DownloadInfo and never for an empty event.
                        if (objs != null && objs.length > 0) {
                            for (DownloadInfo info : objs) {
                                // The download id is cast to int before it reaches the listener,
                                // which keeps it to find this download again.
                                int downloadId = (int) info.getId();
                                listener.onProgress(downloadId);
                            }
                        }
                        break;

                    // The error actions log a fixed message under TAG and never reach the
                    // listener. For example, action 6 logs the duplicate-download text and nothing
                    // else.
                    case 2: {
                        Logger5.log(TAG, "网络错误");
                    }
                    return true;
                    case 6: {
                        Logger5.log(TAG, "重复下载");
                    }
                    return true;
                    case 7: {
                        Logger5.log(TAG, "文件已存在");
                    }
                    return true;
                    case 8: {
                        Logger5.log(TAG, "SDCard无效");
                    }
                    return true;
                    case 9: {
                        Logger5.log(TAG, "SDCard满了");
                    }
                    return true;
                    case 10: {
                        Logger5.log(TAG, "url地址错误");
                    }
                    return true;
                    default:
                        break;
                }
                // Every branch ends with true, so the manager receives the same answer whatever
                // the action.
                return true;
            }
        });

    }

}
