/*
 * Keeps a static list of download tasks and hands each task to AppDownloader. start packs the
 * tasks into an Intent. onStartCommand copies each chosen task that has a URL, skips URLs already
 * queued, enqueues the rest and may show a toast; the service stops itself when the list is empty.
 * removeTask and hasUrl are static so outside code can drop a finished task or test a URL, and
 * removing the last task stops the service. onDestroy cancels whatever remains.
 */
package com.hj.download;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.hj.spread.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.AppDownloader;
import core.AppInfo;
import core.DownloadUtils;
import app.core.LogUtil;
import app.core.StorageUtils2;
import core.StorageConfig;

/**
 * 
 * 类描述：管理应用下载任务的服务
 * 
 */
public class DownloadAppService extends Service {
	public static final String EXTRA_DOWNLOAD_TASKS = "downloadtasks";
	public static final String EXTRA_IS_TIPS = "istips";
	/**
	 * Null until the first onCreate; static so removeTask and hasUrl work without a service
	 * instance.
	 */
	private static List<DownloadTask> downloadTasks;

	/**
	 * 启动下载服务
	 */
	public static void start(Context context, ArrayList<DownloadTask> tasks) {
		start(context, tasks, true);
	}

	/**
	 * 启动下载服务
	 * @param isTips
	 * 是否弹出开始下载的提示
	 */
	public static void start(Context context, ArrayList<DownloadTask> tasks, boolean isTips) {
		Intent i = new Intent();
		// Tasks travel as a Serializable extra; isTips decides whether the start toast may appear.
		i.putExtra(EXTRA_DOWNLOAD_TASKS, tasks);
		i.putExtra(EXTRA_IS_TIPS, isTips);
		i.setClass(context, DownloadAppService.class);
		context.startService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadTasks = new ArrayList<DownloadTask>();
		LogUtil.log("DownloadAppService onCreate...");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With a null intent or a refusal from DownloadUtils.canDownload nothing is queued and the
		// service is not stopped here.
		if (intent != null && DownloadUtils.canDownload(this)) {
			ArrayList<DownloadTask> newTasks = null;
			boolean isTips = false;
			try {
				// A failed read or cast leaves newTasks null, so nothing is queued.
				newTasks = (ArrayList<DownloadTask>) intent
						.getSerializableExtra(EXTRA_DOWNLOAD_TASKS);
				isTips = intent.getBooleanExtra(EXTRA_IS_TIPS, false);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.log("DownloadAppService onStartCommand... getSerializableExtra error... downloadTasks is :" + newTasks);
			}
			if (newTasks != null) {
				boolean needTips = false;
				for (DownloadTask task : newTasks) {
					if (task.getDownloadUrl() != null && !task.getDownloadUrl().equals("")
							&& task.isDownloadChoose()) {
						boolean isAdd = false;
						String downloadUrl = task.getDownloadUrl();
						// A URL already in the list is not added again but still sets needTips, so
						// resubmitting a running download also shows the toast.
						for (DownloadTask sTask : downloadTasks) {
							if (sTask.getDownloadUrl() != null
									&& sTask.getDownloadUrl().equals(downloadUrl)) {
								// 如果任务队列中已经有了，就不再添加了
								isAdd = true;
								needTips = true;
								break;
							}
						}
						if (!isAdd) {
							// Only name, choose flag and URL are copied into the queued task.
							DownloadTask dt = new DownloadTask();
							dt.setDownloadName(task.getDownloadName());
							dt.setDownloadChoose(task.isDownloadChoose());
							dt.setDownloadUrl(task.getDownloadUrl());
							isAdd = enqueueTask(dt);
							// 只要添加了一个成功,就提示开始下载
							if (isAdd) {
								needTips = true;
							}
						}
					}
				}
				// At most one toast per command, however many tasks were added.
				if (needTips && isTips) {
					Toast.makeText(this, R.string.download_service_start_toast,
							Toast.LENGTH_SHORT).show();
				}
			}
			LogUtil.log("DownloadAppService onStartCommand... sDownloadTasks: "
					+ downloadTasks.size());
			// Stops the service when every task was skipped or failed to enqueue.
			if (downloadTasks == null || downloadTasks.size() == 0) {
				this.stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every remaining download is removed from AppDownloader when the service dies.
		cancelAllTasks();
		LogUtil.log("DownloadAppService onDestroy...");
	}

	/**
	 * 把下载任务存入列表中
	 * 
	 * @param task
	 * @return 返回true,表示存入成功,否则不能添加成功
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean enqueueTask(DownloadTask task) {
		boolean isSuccess = false;
		// The task is listed before AppDownloader is called and taken out again if enqueue returns
		// -1.
		downloadTasks.add(task);
		Uri destUri = null;
		try {
			if (task != null && !task.getDownloadUrl().equals("")) {
				String pn = AppInfo.getAppDirName(this);
				String path = StorageConfig.BASE_DIR + pn;
				File appDir = new File(Environment.getExternalStorageDirectory(),
						path);
				if (StorageUtils2.isMounted() && !appDir.exists()) {
					appDir.mkdirs();
				}
				// The file name is the text after the last slash, e.g. a URL ending in /app.apk
				// yields app.apk under BASE_DIR plus the app dir name; no slash or a trailing
				// slash leaves destUri null.
				int pos = task.getDownloadUrl().lastIndexOf("/") + 1;
				if (pos > 0 && pos < task.getDownloadUrl().length()) {
					String name = task.getDownloadUrl().substring(pos);
					name = path + File.separator + name;
					File appApk = new File(Environment.getExternalStorageDirectory(), name);
					// An existing file of that name is deleted, and the URI is set only if storage
					// is mounted and the file is then absent.
					if (StorageUtils2.isMounted() && appApk.exists()) {
						LogUtil.log("sdcardFile exists,delete: " + name);
						appApk.delete();
					}
					if (StorageUtils2.isMounted() && !appApk.exists()) {
						destUri = Uri.fromFile(appApk);
						LogUtil.log("sdcardUri: " + destUri);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any error a null destination is still passed to AppDownloader.
			destUri = null;
		}
		long result = AppDownloader.getInstance().enqueue(this, task, destUri);
		if (result != -1) {
			// The stored id lets removeTask and cancelAllTasks find this task later.
			task.setDownloadId(result);
			isSuccess = true;
		} else {
			downloadTasks.remove(task);
		}
		return isSuccess;
	}

	/**
	 * 取消所有正在下载的任务
	 */
	private void cancelAllTasks() {
		if (downloadTasks == null) {
			return;
		}
		// Iterates over a copy because the loop removes from the live list.
		for (DownloadTask task : new ArrayList<DownloadTask>(downloadTasks)) {
			downloadTasks.remove(task);
			AppDownloader.getInstance().remove(this, task.getDownloadId());
		}
	}

	/**
	 * 根据完成的任务id，删除对应的任务
	 * 
	 * @param context
	 * @param downloadId
	 */
	public static void removeTask(Context context, long downloadId) {
		if (downloadTasks == null) {
			return;
		}
		// The break right after remove keeps the iterator from advancing over the changed list.
		for (DownloadTask task : downloadTasks) {
			if (task != null && task.getDownloadId() == downloadId) {
				downloadTasks.remove(task);
				break;
			}
		}
		LogUtil.log("sDownloadTasks size: " + downloadTasks.size());
		// Stopping the service from here triggers onDestroy.
		if (downloadTasks == null || downloadTasks.size() == 0) {
			Intent i = new Intent();
			i.setClass(context, DownloadAppService.class);
			context.stopService(i);
		}
	}
	
	/**
	 * 判断该url是否已经存在任务中
	 * @param urlString
	 */
	public static boolean hasUrl(String urlString) {
		boolean hasUrl = false;
		if (urlString == null || downloadTasks == null) {
			return false;
		}
		
		for (DownloadTask task : downloadTasks) {
			// Exact string match; the receiver uses it to ignore downloads not started by this
			// list.
			if (task != null && urlString.equals(task.getDownloadUrl())) {
				hasUrl = true;
				break;
			}
		}
		return hasUrl;
	}

}
