/*
 * Shows one recommended study tool as a grid cell with an icon, a title and a status line, and
 * runs its download, install or launch from clicks. Setup with a config item fills the fields,
 * looks up any stored download task by its APK URL and registers the cell in a static per-group
 * map. A download listener registered at construction turns progress into a notification and
 * status changes into view state through applyState. The state field then chooses what a click
 * does: 1 gets the app, 3 installs it and 4 opens it.
 */
package com.quavivik.studytool.view;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.studytool.R;

import java.io.File;
import java.util.HashMap;

import app.core.BaseObservable;
import app.core.CallbackManager;
import app.core.ConfigHolder2;
import app.core.DisplayOptions;
import app.core.DownloadManager;
import app.core.DownloadProgressAdapter;
import app.core.DownloadQuery;
import app.core.DownloadStudyTool;
import app.core.ImageLoader;
import app.core.MatcherFactory;
import app.core.NotificationBuilder;
import app.core.NotificationHelper;
import app.core.NotificationUtils;
import app.core.StudyToolConstants;
import app.core.StudyToolDownloadHelper;
import app.core.ToastUtil;
import app.core.WhereBuilder;
import app.core.AnalyticsTracker;

public class StudyToolGridItem extends StudyToolBaseView{
	
	public StudyToolGridItem(Context context) {
		this(context, null);
	}
	
	public StudyToolGridItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public StudyToolGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Views are inflated before the listener is registered, because its callbacks write to
		// iconView and refresh the views.
		initViews();
		registerDownloadListener();
	}
	
	private void registerDownloadListener() {
		downloadCallback = new DownloadProgressAdapter<DownloadInfo>() {
			@Override
			public void handleProgress(DownloadInfo[] infos) {
				// progress holds the id of this cell's download task, so events for any other task
				// are skipped.
				for (DownloadInfo info : infos)
					if (info.getId() == progress) {
						appInfo.setNotificationId(progress);
						// Percent is computed in long arithmetic so that current bytes times 100
						// cannot overflow an int; for example 512 of 2048 bytes gives 25, and a
						// total of 0 or less gives 0 instead of dividing by zero.
						appInfo.setMax(100).setProgress(info.getTotalBytes() > 0 ? (int) (info.getCurrentBytes() * 100L / info.getTotalBytes()) : 0);
						Notification notification = NotificationHelper.buildNotification(
								getContext(), appInfo);
						NotificationUtils.show(getContext(), appInfo.notificationId, notification);
						break;
					}
			}
			
			@Override
			public void handleStatus(DownloadInfo info) {
				if (info != null && info.getId() == progress) {
					int currentState = info.getStatus();
					// Status 197 marks a finished download: the notification is removed, the cell
					// moves to the install state only if the file is on disk, and progress is
					// cleared either way so later events for that id no longer match.
					if (currentState == 197) {
						NotificationUtils.cancel(getContext(), appInfo.notificationId);
						if (new File(getDownloadPath(1)).exists()) {
							iconView.setVisibility(View.GONE);
							state = 3;
							refreshViews();
						}
						progress = 0;
					} else {
						// Any other status, such as 192 while running, is mapped to a view state
						// by applyState.
						applyState(currentState);
					}
				}
			}
		};
		DownloadStudyTool.getInstance().registerListener(downloadCallback);
	}

	public void setAppRecommendItemViewConfig(final String groupName, ConfigHolder2.AppConfig2.StudyTool.StudyToolItem value) {
		packageName = value.getId();
		iconResId = getIconRes(packageName, 0);
		// The icon address goes into emptyText and the scheme into emptyHint; refreshViews loads
		// emptyText as the image, and a click in state 4 opens emptyHint.
		emptyText = value.getIcon();
		emptyHint = value.getScheme();
		apkName = value.getName();
		apkFileName = value.getSubtitle();

		updateDownloadText(packageName);

		String apkUrl = StudyToolDownloadHelper.getApkUrl(context, packageName, 1);
		// The lookup runs asynchronously for a stored task with this cell's APK URL. The first
		// matching record sets the raw state, the task id and the APK path, and an unfinished task
		// is stopped, so it stays stopped after setup.
		DownloadManager
				.getInstance()
				.refreshMatchingAsync(
						new DownloadQuery().where(new WhereBuilder().appendString(
								"task_url",
								MatcherFactory.equal(), apkUrl)),
						new BaseObservable.ChunkCallback<DownloadInfo>() {

							@Override
							public boolean onChunk(int chunkNum, DownloadInfo[] items) {
								if (items.length > 0) {
									if (items[0].getStatus() == 192) {
										state = 192;
									}
									if (items[0].getStatus() == 197) {
										state = 197;
									}
									progress = (int) items[0].getId();
									if ((progress > 0)
											&& (items[0].getStatus() != 197)) {
										DownloadManager.getInstance().stopById(progress);
									}
									apkPath = StudyToolConstants.STUDY_TOOL_DIR + items[0].getFileName();
									refreshViews();
								}
								return false;
							}
						});
		// Views are refreshed now with the config values, before the async lookup has answered;
		// its callback refreshes again once it finds a task.
		refreshViews();
		
		// When a callback names this package, its task is cancelled and progress is reset, so
		// later progress events no longer match.
		progressListener = new CallbackManager.Callback() {

			@Override
			public void onCallback(String packageName) {
				if (TextUtils.equals(packageName, StudyToolGridItem.this.packageName)) {
					DownloadManager.getInstance().cancelById(progress, null);
					progress = 0;
				}
			}};
		CallbackManager.getInstance().addCallback(progressListener);
		// Cells are stored by group name and then by package name; a second cell with the same
		// package in one group replaces the first in the map.
		if(StudyToolDownloadHelper.gridItemsByGroup.get(groupName) == null){
			StudyToolDownloadHelper.gridItemsByGroup.put(groupName, new HashMap<String, StudyToolGridItem>());
		}
		StudyToolDownloadHelper.gridItemsByGroup.get(groupName).put(packageName, this);
	}
	
	private void refreshViews() {
		// The notification builder is rebuilt on every refresh so that it carries the current task
		// id, which handleProgress and applyState later use to show or cancel the notification.
		appInfo = NotificationBuilder.create().setNotificationId(progress).setTitle(downloadTitle)
				.setContent(appTitle).setTicker(statusText);
		DisplayOptions displayOptions = DisplayOptions.builder().setLoadingRes(iconResId)
				.setErrorRes(iconResId);
		ImageLoader.getInstance(getContext()).display(emptyText, actionView, displayOptions);
		titleView.setText(apkName);
		statusView.setText(apkFileName);
		// applyState then applies whatever the state field holds after updateState.
		updateState(1);
		applyState(state);
	}

	// Takes item states (1, 3, 4) as well as raw download statuses (192 while downloading, 197 when done)
	public void applyState(int targetState) {
		// Raw status 192 becomes item state 2, which no click case handles; values other than 1,
		// 3, 4, 192 and 197 leave the views as they are.
		switch (targetState) {
			case 1:
				iconView.setVisibility(View.VISIBLE);
				statusView.setText(apkFileName);
				setEnabled(true);
				this.state = 1;
				break;
			case 192:
				iconView.setVisibility(View.GONE);
				statusView.setText(R.string.downloading);
				setEnabled(false);
				this.state = 2;
				break;
			case 3:
				iconView.setVisibility(View.GONE);
				statusView.setText(R.string.click_install);
				setEnabled(true);
				state = 3;
				// State 3 is kept only while isApkDownloaded accepts the file; otherwise the file
				// is deleted, the path is cleared and the cell falls back to state 1 with a fresh
				// refresh.
				if (!StudyToolDownloadHelper.isApkDownloaded(apkPath)) {
					new File(apkPath).delete();
					apkPath = null;
					this.state = 1;
					refreshViews();
				}
				break;
			case 197:
				iconView.setVisibility(View.GONE);
				statusView.setText(R.string.click_install);
				setEnabled(true);
				this.state = 3;
				// A finished download is installed at once when the APK checks out; if not, the
				// file is removed and the cell returns to state 1. The notification is cancelled
				// in both cases.
				if (StudyToolDownloadHelper.isApkDownloaded(apkPath)) {
					installApk(apkPath);
				} else {
					new File(apkPath).delete();
					this.state = 1;
					refreshViews();
				}
				NotificationUtils.cancel(getContext(), appInfo.notificationId);
				break;
			case 4:
				iconView.setVisibility(View.GONE);
				statusView.setText(apkFileName);
				setEnabled(true);
				state = 4;
				break;
		}
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.studytool_item_view,
				this);
		iconView = (ImageView) findViewById(R.id.tools_entry_download_icon);
		actionView = (ImageView) findViewById(R.id.tools_entry_icon); // 设置图标
		titleView = (TextView) findViewById(R.id.tools_entry_app_title);
		statusView = (TextView) findViewById(R.id.tools_entry_name);
		
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is disabled while the click is handled and enabled again at the end,
				// also after a caught exception.
				v.setEnabled(false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("more_recommend_app", apkName);
				switch (state) {
					case 1:
						map.put("result", "download");
						map.put("appname", getAppLabel(packageName));
						AnalyticsTracker.getInstance().report(getContext(), "more_recommend_app", map);
						// Where isSupported holds, the store page is opened instead of a direct
						// download; the argument 1 is the same one this class passes to getApkUrl
						// and getDownloadPath.
						if(isSupported(getContext())){
							openInGooglePlay(getContext(), packageName);
						}else{
							downloadWithNetworkCheck(1);
						}
						break;
					case 3:
						map.put("result", "install");
						map.put("appname", getAppLabel(packageName));
						AnalyticsTracker.getInstance().report(getContext(), "more_recommend_app", map);
						installApk(getDownloadPath(1));
						break;
					case 4:
						map.put("result", "enterapp");
						map.put("appname", getAppLabel(packageName));
						AnalyticsTracker.getInstance().report(getContext(), "more_recommend_app", map);
						try {
							// The configured scheme is tried first. If no activity handles it, the
							// URL from getAppKey is opened, with two known main URLs swapped for
							// their own targets. Errors in that fallback are only logged, and any
							// other failure of the first open shows a not-installed toast.
							openUrl(emptyHint);
						} catch (ActivityNotFoundException ex) {
							try {
								String targetUrl = getAppKey(packageName);
								if (StudyToolConstants.DICT_MAIN_URL.equals(targetUrl)) {
									openUrl(StudyToolConstants.DICT_URL);
								} else if (StudyToolConstants.CICHANG_URL.equals(targetUrl)) {
									openUrl(StudyToolConstants.WORDGAMES_URL);
								} else {
									openUrl(targetUrl);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception ex) {
							ToastUtil.showAppToast(R.string.app_not_installed);
						}
						break;
				}
				v.setEnabled(true);
			}
		});
	}
	
	@Override
	public void onReset() {
		// Reset repeats the end of refreshViews without rebuilding the notification or reloading
		// the icon.
		updateState(1);
		applyState(state);
	}
}
