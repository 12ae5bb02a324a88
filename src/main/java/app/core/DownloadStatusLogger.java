/*
 * Registers one download listener that turns each numeric status change into a readable name. It
 * logs that name locally and, when the CallbackRegistry holds a logger, also sends it there as a
 * debug entry.
 */
package app.core;

import com.quavivik.js.model.HJLogType;

public class DownloadStatusLogger {
    public static void registerDownloadLogger() {
        DownloadManager.getInstance().addListener(new DownloadManager.DownloadListener2() {
            // This field is kept across calls, so a code outside 1001–1008 leaves the previous
            // name in place. For example, 1002 then 9999 logs DOWNLOADED twice, and an unknown
            // first code logs an empty name.
            String status = "";

            @Override
            public void onStatusChanged(KitResource task, int newStatus) {
                switch (newStatus) {
                    case 1001:
                        this.status = "DOWNLOADING";
                        break;
                    case 1002:
                        this.status = "DOWNLOADED";
                        break;
                    case 1003:
                        this.status = "DOWNLOAD_FAILED";
                        break;
                    case 1004:
                        this.status = "UNZIPPED";
                        break;
                    case 1005:
                        this.status = "UNZIP_FAILED";
                        break;
                    case 1006:
                        this.status = "VERIFIED";
                        break;
                    case 1007:
                        this.status = "VERIFY_FAILED";
                        break;
                    case 1008:
                        this.status = "FORCE_UPDATE_NEEDED";
                        break;
                }
                Logger.log(this.status);
                // The entry text is the resource path and the status name joined by a colon, such
                // as "path:VERIFIED".
                LogEntry log = new LogEntry(task.getPath() + ":" + this.status, HJLogType.DEBUG, 1);
                if (CallbackRegistry.getInstance().getLogger() != null) {
                    CallbackRegistry.getInstance().getLogger().log(log);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
