/*
 * Handles DownloadManager completion broadcasts by querying the download through AppDownloader. On
 * success it opens the package installer for the local file and removes the task from
 * DownloadAppService; on failure it only removes the task. Downloads whose URL the service does
 * not hold are ignored, and all exceptions are caught and printed.
 */
package com.hj.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import core.AppDownloader;
import core.DownloadUtils;
import app.core.LogUtil;

/**
 * 
 * 类描述：用于接收 DownloadManager下载完成,下载失败的广播
 */
public class DownloadManagerBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				Cursor cursor = null;
				// A missing extra yields -1, and such broadcasts are skipped.
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
						-1);
				LogUtil.log("DownloadManagerBroadcastReceiver downloadId: "
						+ downloadId + " is ACTION_DOWNLOAD_COMPLETE...");
				if (downloadId != -1) {
					cursor = AppDownloader.getInstance().query(context, downloadId);
					// The finally closes the cursor on every path, including the early returns.
					try {
					if (cursor != null && cursor.moveToFirst()) {
						int status = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_STATUS));
						switch (status) {
						case DownloadManager.STATUS_SUCCESSFUL:
							LogUtil.log("DownloadManagerBroadcastReceiver DownloadManager.STATUS_SUCCESSFUL");
							String downloadHttpUrl = cursor.getString(cursor
									.getColumnIndex(DownloadManager.COLUMN_URI));
							if (!DownloadAppService.hasUrl(downloadHttpUrl)) {
								LogUtil.log("DownloadManagerBroadcastReceiver flase downloadHttpUrl: "
										+ downloadHttpUrl);
								return;
							}
							String downloadLocalUri = cursor
									.getString(cursor
											.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							// These early returns leave the task in the service list, so a success
							// whose file cannot be found keeps the service running.
							if (downloadLocalUri == null || downloadLocalUri.equals("")) {
								return;
							}
							String path = DownloadUtils.getFilePath(context,
									Uri.parse(downloadLocalUri));
							if (path == null || "".equals(path)) {
								return;
							}
							File file = new File(path);
							if (!file.exists()) {
								return;
							}
							Uri destUri = Uri.fromFile(file);
							if (destUri != null) {
								LogUtil.log("DownloadManagerBroadcastReceiver start app install...");
								// FLAG_ACTIVITY_NEW_TASK is required because a receiver context is
								// not an Activity.
								Intent intentInstall = new Intent(Intent.ACTION_VIEW);
								intentInstall.setDataAndType(destUri,
										"application/vnd.android.package-archive");
								intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intentInstall);
								// Removed only after the installer starts; removing the last task
								// stops the service.
								DownloadAppService.removeTask(context, downloadId);
							}
							break;
						// Statuses other than success and failure fall out of the switch
						// untouched.
						case DownloadManager.STATUS_FAILED:
							LogUtil.log("DownloadManagerBroadcastReceiver DownloadManager.STATUS_FAILED");
							// A failed download is dropped without retry.
							DownloadAppService.removeTask(context, downloadId);
							break;
						}
					}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
