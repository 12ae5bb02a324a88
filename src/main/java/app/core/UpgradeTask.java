/*
 * Downloads an upgrade APK into the external storage root and reports its state to a
 * caller-supplied Handler. Each message's what is MSG_PROGRESS, MSG_DONE or MSG_ERROR, and arg1
 * carries a percentage. startDownload gives Downloader3 a listener whose callbacks all go through
 * postMessage, which uses the progress field to drop repeated percentages. An error also sends a
 * statistics event.
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class UpgradeTask {

    public static final int MSG_PROGRESS = 1;
    public static final int MSG_DONE     = 2;
    public static final int MSG_ERROR    = -1;

    private Context context;
    private Handler handler;
    private String url;
    /**
     * Last percentage sent; it starts at 0, so the 0 that onStart posts is dropped on a fresh
     * task.
     */
    private int progress;

    public UpgradeTask(Context context, Handler handler, String url) {
        this.context = context;
        this.handler = handler;
        this.url = url;
    }

    public void startDownload() {

        String path = Environment.getExternalStorageDirectory() + File.separator + AppUtils2.getApkFileName(context);

        new Downloader3(context).setUrl(url).download(path, new Downloader3.DownloadListener2() {

            @Override
            public void onStart(String id) {
                postMessage(MSG_PROGRESS, 0, handler);
            }

            @Override
            public void onProgress(String id, long downloadLength, long streamLength, File apkFile, int localFileSize, DownloadInfo2 info) {
                // The percentage is computed in long before the cast, so 512 of 2048 bytes gives
                // 25; a streamLength of 0 would throw ArithmeticException.
                postMessage(MSG_PROGRESS, (int) ((downloadLength * 100) / streamLength), handler);
            }

            @Override
            public void onError(String id, Exception e, int localFileSize, DownloadInfo2 info) {
                postMessage(MSG_ERROR, 0, handler);
                UpgradeReporter2.report(UpgradeReporter2.EVENT_ID, "");
            }

            @Override
            public void onFinished(String id, File apkFile, int localFileSize, DownloadInfo2 info) {
                postMessage(MSG_DONE, 0, handler);
            }

        });
    }

    private void postMessage(int what, int param, Handler handler) {
        // progress messages are only sent when the percentage changed
        if (what == MSG_PROGRESS) {
            // Only progress is deduplicated; done and error messages always go out, and progress
            // is not reset afterwards.
            if (progress == param) {
                return;
            } else {
                progress = param;
            }
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = param;
        handler.sendMessage(msg);
    }
}
