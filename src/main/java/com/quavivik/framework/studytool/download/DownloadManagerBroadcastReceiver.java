/*
 * Turns three system broadcasts into status changes for the tool apps tracked by ToolAppManager.
 * Package added or removed intents update ApkFiles and push INSTALLED or UNINSTALLED for that
 * package. A finished DownloadManager download is looked up by id and mapped back to a package
 * name from its source URI through DownloadRecorder. On success its APK is moved to the path
 * ApkFiles expects, reported as APK_DOWNLOADED and handed to the system installer; a failed
 * download is reported as UNINSTALLED.
 */
package com.quavivik.framework.studytool.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.framework.studytool.widget.HJToolsEntryItemView.ToolAppStatus;

import java.io.File;

import common.ApkFiles;
import common.DownloadRecorder;
import app.core.Logger;
import common.ToolAppManager;

/**
 * 下载工具Receiver
 *
 */
public class DownloadManagerBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadManagerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("onReceive action = " + action);

        if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
            // 已安装应用，新安装应用会走这里.
            String scheme = intent.getData().getScheme();
            // Package intents carry data such as package:com.example.app. Skipping the scheme and
            // its colon leaves the package name: the scheme package has length 7, so substring(8)
            // gives com.example.app.
            final String schemeSpecific = intent.getData().toString().substring(scheme.length() + 1);

            ApkFiles.onPackageAdded(schemeSpecific);
            ToolAppManager.getInstance().notifyStatusChanged(schemeSpecific, ToolAppStatus.INSTALLED);

        } else if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
            // 卸载了应用
            String scheme = intent.getData().getScheme();
            final String schemeSpecific = intent.getData().toString().substring(scheme.length() + 1);
            ApkFiles.onPackageRemoved(schemeSpecific);
            ToolAppManager.getInstance().notifyStatusChanged(schemeSpecific, ToolAppStatus.UNINSTALLED);

        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // 下载完成
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // -1 is the default given to getLongExtra, so this means the broadcast carried no
            // download id.
            if (downloadId == -1L) {
                Logger.warn("downloadId = -1");
                return;
            }
            Cursor cursor = ToolAppManager.getInstance().queryDownload(context, downloadId);
            if (cursor == null) {
                return;
            }
            // An empty cursor means DownloadManager has no row for this id. The cursor is closed
            // before every early return from here on.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            final int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            final int status = cursor.getInt(columnIndex);

            final int columnIndexUri = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
            final String uri = cursor.getString(columnIndexUri);
            // The row's source URI is the download URL, which DownloadRecorder turns back into a
            // package name. An empty result means this download does not belong to a tool app, so
            // it is ignored.
            final String packageName = DownloadRecorder.parsePackageName(uri);
            Logger.debug("packageName = " + packageName);
            if (TextUtils.isEmpty(packageName)) {
                cursor.close();
                return;
            }

            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 下载完成，安装
                    try {
                        // 取download的本地存储路径
                        final int columnIndexLocalUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        final String localUri = cursor.getString(columnIndexLocalUri);
                        // The APK is moved before APK_DOWNLOADED is sent, so a listener that
                        // re-checks ApkFiles.getApkFile, as HJToolsEntryItemView.refreshStatus
                        // does, finds the finished file.
                        final String apkPath = moveDownloadedApk(localUri, packageName);
                        // 通知状态改变，APK已下载
                        ToolAppManager.getInstance().notifyStatusChanged(packageName, ToolAppStatus.APK_DOWNLOADED);

                        // 下载完成后，直接安装
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(Uri.parse("file://" + apkPath),
                                "application/vnd.android.package-archive");
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(installIntent);
                    } catch (Exception e) {
                        // Failures while moving the file or launching the installer are only
                        // logged. The cursor is still closed after the switch.
                        Logger.error(e != null ? e.getMessage() : "exception");
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    ToolAppManager.getInstance().notifyStatusChanged(packageName, ToolAppStatus.UNINSTALLED);
                    break;

                // Pending, running and paused downloads change nothing; only success and failure
                // update the state.
                default:
                    break;
            }
            cursor.close();
        }
    }

    /**
     * 将下载的APK移到约定的目录下，并返回安装包路径.
     *
     * @param localPathUri 下载后Uri,存储为localUri
     * @param packageName  应用包名
     * @return 安装包路径
     */
    private String moveDownloadedApk(String localPathUri, String packageName) {
        final String pathPrefix = "file://";
        String localPath = localPathUri
                .startsWith(pathPrefix) ? localPathUri.substring(pathPrefix.length())
                : localPathUri;
        File localFile = new File(localPath);
        File apkFile = ApkFiles.getApkFile(packageName);

        Logger.info("localPath=" + localPath + ", " + localFile.exists() + ", " + apkFile.getAbsolutePath());
        // Nothing is moved when the download already sits at the expected APK path. Otherwise an
        // older APK at the target is deleted first so the rename does not collide with it. If the
        // rename still fails, the original download path is returned so the installer is still
        // given an existing file.
        if (!localFile.getAbsolutePath().equalsIgnoreCase(apkFile.getAbsolutePath())) {
            if (apkFile.exists()) {
                apkFile.delete();
            }
            if (!localFile.renameTo(apkFile)) {
                return localFile.getAbsolutePath();
            }
            localFile.delete();
        }

        return apkFile.getAbsolutePath();
    }

    private String resolvePackageName(String downloadId) {
        if (TextUtils.isEmpty(downloadId)) {
            return "";
        }

        if (downloadId.equalsIgnoreCase(ToolAppManager.CCTALK_KEY)) {
            return "com.quavivik.cctalk";
        }
        if (downloadId.equalsIgnoreCase(ToolAppManager.WORDGAMES_KEY)) {
            return "com.hjwordgames";
        }
        if (downloadId.equalsIgnoreCase(ToolAppManager.DICT_KEY)) {
            return "com.quavivik.dict";
        }
        if (downloadId.equalsIgnoreCase(ToolAppManager.HJCLASS_KEY)) {
            return "com.quavivik.hjclass";
        }
        if (downloadId.equalsIgnoreCase(ToolAppManager.NORMANDY_KEY)) {
            return "com.quavivik.normandy";
        }

        return "";
    }
}
