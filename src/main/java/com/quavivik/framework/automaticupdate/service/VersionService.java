/*
 * Downloads an upgrade package whose URL arrives in the start intent, reports progress in a
 * notification, and opens the system installer for the finished file. onStartCommand checks the
 * URL, and startDownload checks external storage before giving the URL and downloadHandler to
 * UpgradeTask, which replies through the handler's message codes. Progress messages rebuild the
 * notification through updateProgress, completion launches the installer, and failure shows a
 * toast; each of these ending paths calls stopSelf. Toasts are always posted to the main looper.
 */
package com.quavivik.framework.automaticupdate.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.quavivik.framework.automaticupdate.R;

import java.io.File;

import app.core.AppUtils2;
import app.core.UpdateChecker2;
import app.core.UpgradeTask;

public class VersionService extends Service {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /** 下载通知栏ID */
    private static int notificationId = 152;

    /** 下载进度标识 */
    private int progress;

    /** 服务传递URL参数 */
    public static String downloadUrlKey = "downLoadUrl";

    /** 升级包下载URL */
    private String downloadUrl = null;

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates the service. The codes it handles are 1 for progress with the percent in arg1,
     * 2 for completion, and -1 for failure.
     */
    private Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            switch (msg.what) {
                // 下载中
                case 1:
                    updateProgress(msg.arg1);

                    // An arg1 of 100 or more counts as finished: the bar is drawn at 100,
                    // notificationId is cancelled, and the service stops. For example, arg1 = 100
                    // passes through updateProgress twice before stopSelf.
                    if (msg.arg1 > 99) {
                        updateProgress(100);
                        notificationManager.cancel(notificationId);
                        stopSelf();
                    }
                    break;

                // 下载完成
                case 2: {
                    // Setting 100 first makes the notification's tap open the installer as well,
                    // in case the user dismisses the screen started just below.
                    updateProgress(100);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Needed because the activity is started from a Service context rather than an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The APK path is external storage root plus AppUtils2.getApkFileName. It is
                    // built the same way in updateProgress, so both places must name the same
                    // file.
                    intent.setDataAndType(Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), AppUtils2
                            .getApkFileName(getApplicationContext()))),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                }
                    break;

                // 下载失败
                case -1:
                    msg.getData().getString("error");
                    // The toast must run on the main looper; stopSelf is called both inside the
                    // posted runnable and right after posting it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.download_dialog_unkownerror_msg),
                                    Toast.LENGTH_SHORT).show();
                            stopSelf();
                        }
                    });
                    stopSelf();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        downloadHandler.handleMessage(new Message());
        // Fetched in onCreate, which runs before any onStartCommand, so updateProgress always
        // finds it set.
        notificationManager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent carries no URL, so there is nothing to download and the service stops
            // at once.
            if (intent == null) {
                stopSelf();
                return 0;
            }
            downloadUrl = intent.getStringExtra(downloadUrlKey);
            // A missing or empty URL extra is reported with a toast, and the service stops without
            // starting any download.
            if (downloadUrl != null && downloadUrl.length() > 0) {
                startDownload(downloadUrl);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.upgrade_address_error),
                                Toast.LENGTH_SHORT).show();
                        stopSelf();
                    }
                });
            }
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new notification on each call. The bar max is 100 and the text is the
     * download_progress string followed by the percent; for example, 42 shows a bar at 42 of 100
     * ending in "42%". The notification is posted under id 0.
     */
    private void updateProgress(int progress) {
        try {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(UpdateChecker2.notificationIconResId)
                    .setContentTitle(UpdateChecker2.notificationTitle)
                    .setContentText(getString(R.string.download_progress) + progress + "%");
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setProgress(100, progress, false);

            // 下载完成后点击跳安装界面
            if (progress == 100) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), AppUtils2.getApkFileName(getApplicationContext()))),
                        "application/vnd.android.package-archive");
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
            } else {
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, VersionService.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
            }
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.downloading),
                            Toast.LENGTH_SHORT).show();
                    stopSelf();
                }
            });
        }
    }

    /**
     * 启动下载
     */
    private void startDownload(String url) {
        // The download starts only when external storage is mounted, since the installer is later
        // pointed at a file there. Otherwise the user sees a toast and the service stops.
        if (AppUtils2.isExternalStorageMounted()) {
            UpgradeTask upgradeTask = new UpgradeTask(this, downloadHandler, url);
            upgradeTask.startDownload();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.error_sdcard),
                            Toast.LENGTH_SHORT).show();
                }
            });
            stopSelf();
        }

    }
}
