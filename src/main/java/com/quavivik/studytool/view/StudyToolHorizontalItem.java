/*
 * Shows one recommended study tool as a horizontal cell with an icon and a single title line, and
 * runs its download, install or launch from clicks. It works like the grid cell but passes 0 where
 * the grid cell passes 1 for URLs and paths. Setup reads a home config item, looks up any stored
 * task by its APK URL and registers the cell in a static per-group map. The download listener
 * matches status events by URL rather than by task id, and the title line also serves as the
 * status text.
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

public class StudyToolHorizontalItem extends StudyToolBaseView {
	
	/**
	 * Set last in the constructor; refreshViews does nothing until it is true, that is, until
	 * views are inflated and the download listener is registered.
	 */
	private boolean initialized;

	public StudyToolHorizontalItem(Context context) {
		this(context, null);
	}
	
	public StudyToolHorizontalItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public StudyToolHorizontalItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		registerDownloadListener();
		initialized = true;
	}
	
	private void registerDownloadListener() {
		downloadCallback = new DownloadProgressAdapter<DownloadInfo>() {
			@Override
			public void handleProgress(DownloadInfo[] items) {
				for (DownloadInfo item : items)
					if (item.getId() == progress) {
						// Progress events match on the task id held in progress. A total of 0 or
						// less gives 0 percent; 300 of 1200 bytes gives 25.
						appInfo.setMax(100).setNotificationId(progress);

						final int currentProgressValue = item.getTotalBytes() > 0 ? (int) (item.getCurrentBytes() * 100L / item.getTotalBytes()) : 0;
						appInfo.setProgress(currentProgressValue);

						Notification notification = NotificationHelper.buildNotification(getContext(), appInfo);
						NotificationUtils.show(getContext(), appInfo.notificationId, notification);
						break;
					}
			}

			@Override
			public void handleStatus(DownloadInfo downloadInfo) {
				if (downloadInfo != null) {
					// Status events are matched by comparing the task URL with this cell's APK
					// URL, so they are handled even while progress holds no task id.
					String currentUrl = downloadInfo.getUrl();
					String targetUrl = StudyToolDownloadHelper.getApkUrl(getContext(), packageName, 0);
					if (TextUtils.equals(targetUrl, currentUrl)) {
						int currentState = downloadInfo.getStatus();
						// On 197 the notification goes away and the cell moves to state 3 only if
						// the downloaded file exists; progress is cleared in either case.
						if (currentState == 197) {
							NotificationUtils.cancel(getContext(), appInfo.notificationId);
							if (new File(getDownloadPath(0)).exists()) {
								iconView.setVisibility(View.GONE);
								state = 3;
								refreshViews();
							}
							progress = 0;
						} else {
							applyState(currentState);
						}
					}
				}
			}
		};
		DownloadStudyTool.getInstance().registerListener(downloadCallback);
	}
	
	public void setAppRecommendItemViewConfig(final String groupName, ConfigHolder2.AppConfig2.StudyToolHome.HomeItem homeItem) {
		packageName = homeItem.getId();
		// The icon address goes into emptyText and the scheme into emptyHint; no subtitle is read,
		// since this cell has only the title line.
		iconResId = getIconRes(packageName, 1);
		emptyText = homeItem.getIcon();
		emptyHint = homeItem.getScheme();
		apkName = homeItem.getName();
		
		updateDownloadText(packageName);
		
		String apkUrl = StudyToolDownloadHelper.getApkUrl(context, packageName, 0);
		// The mode is set on the shared DownloadManager instance before the lookup, so the call
		// affects that singleton and not just this cell.
		DownloadManager.getInstance().setMode(2);
		DownloadManager
				.getInstance()
				.refreshMatchingAsync(
						new DownloadQuery().where(new WhereBuilder().appendString(
								"task_url",
								MatcherFactory.equal(), apkUrl)),
						new BaseObservable.ChunkCallback<DownloadInfo>() {

							@Override
							public boolean onChunk(int chunkNum, DownloadInfo[] items) {
								// Only the first matching record is used: it sets the raw state,
								// the task id and the APK path, and an unfinished task is stopped.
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
		
		// If a callback names this package, the task is cancelled and progress returns to 0; every
		// cell of the package (the row repeats the first tool) shows its new state.
		progressListener = new CallbackManager.Callback() {

			@Override
			public void onCallback(String packageName) {
				if (TextUtils.equals(packageName, StudyToolHorizontalItem.this.packageName)) {
					DownloadManager.getInstance().cancelById(progress, null);
					progress = 0;
					refresh();
				}
			}};
		CallbackManager.getInstance().addCallback(progressListener);
			
		// This refresh comes after the callback is registered and before the cell joins the group
		// map; the async lookup refreshes again when it finds a task.
		refreshViews();
		// Entries are keyed by group and then by package; a repeated package in one group
		// overwrites the stored cell.
		if(StudyToolDownloadHelper.horizontalItemsByGroup.get(groupName) == null){
			StudyToolDownloadHelper.horizontalItemsByGroup.put(groupName, new HashMap<String, StudyToolHorizontalItem>());
		}
		StudyToolDownloadHelper.horizontalItemsByGroup.get(groupName).put(packageName, this);
	}
	
	private void refreshViews() {
		if(!initialized){return;}
		// A fresh notification builder on each refresh carries the current task id, which is used
		// later to show and cancel the notification.
		appInfo = NotificationBuilder.create().setNotificationId(progress).setTitle(downloadTitle)
				.setContent(appTitle).setTicker(statusText);
		DisplayOptions displayOptions = DisplayOptions.builder().setLoadingRes(iconResId)
				.setErrorRes(iconResId);
		ImageLoader.getInstance(getContext()).display(emptyText, actionView, displayOptions);
		titleView.setText(apkName);
		
		// 0 is passed here to match the URLs and paths of this class; applyState then uses
		// whatever the state field holds afterwards.
		updateState(0);
		applyState(state);
	}

	// Takes item states (1, 3, 4) as well as raw download statuses (192 while downloading, 197 when done)
	public void applyState(int target) {
		// Raw 192 and any value not listed both end in state 2, with the cell disabled and the
		// title showing the downloading text.
		switch (target) {
			case 1:
				iconView.setVisibility(View.VISIBLE);
				setEnabled(true);
				this.state = 1;
				break;
			case 192:
				iconView.setVisibility(View.GONE);
				titleView.setText(R.string.downloading);
				setEnabled(false);
				this.state = 2;
				break;
			case 3:
				iconView.setVisibility(View.GONE);
				titleView.setText(R.string.click_install);
				setEnabled(true);
				state = 3;
				// State 3 stands only while isApkDownloaded accepts the file at apkPath; otherwise
				// the file is deleted, the path is cleared and the cell returns to state 1.
				if (!StudyToolDownloadHelper.isApkDownloaded(apkPath)) {
					new File(apkPath).delete();
					apkPath = null;
					this.state = 1;
					refreshViews();
				}
				break;
			case 197:
				// A finished download restores the app name as title. It installs straight away if
				// the file checks out, and otherwise deletes the file and returns to state 1. The
				// notification is cancelled either way.
				iconView.setVisibility(View.GONE);
				titleView.setText(apkName);
				setEnabled(true);
				this.state = 3;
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
				titleView.setText(apkName);
				setEnabled(true);
				state = 4;
				break;
			default:
				iconView.setVisibility(View.GONE);
				titleView.setText(R.string.downloading);
				setEnabled(false);
				state = 2;
				break;
		}
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.studytool_item_view_l,
				this);
		iconView = (ImageView) findViewById(R.id.tools_entry_download_icon);
		actionView = (ImageView) findViewById(R.id.tools_entry_icon);
		titleView = (TextView) findViewById(R.id.tools_entry_name);

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is disabled during handling and enabled at the end for every state,
				// including 2, which has no case here.
				v.setEnabled(false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("quavivik_recommend_app", apkName);
				switch (state) {
					case 1:
						map.put("result", "download");
						map.put("appname", getAppLabel(packageName));
						AnalyticsTracker.getInstance().report(getContext(), "quavivik_recommend_app", map);
						// State 1 opens the store page where isSupported holds, and otherwise
						// downloads with argument 0 after the network check.
						if(isSupported(getContext())){
							openInGooglePlay(getContext(), packageName);
						}else{
							downloadWithNetworkCheck(0);
						}
						break;
					case 3:
						map.put("result", "install");
						map.put("appname", getAppLabel(packageName));
						AnalyticsTracker.getInstance().report(getContext(), "quavivik_recommend_app", map);
						installApk(getDownloadPath(0));
						break;
					case 4:
						map.put("result", "enterapp");
						map.put("appname", getAppLabel(packageName));
						AnalyticsTracker.getInstance().report(getContext(), "quavivik_recommend_app", map);
						try {
							// The scheme is tried first. If no activity handles it, the getAppKey
							// URL is opened, with two main URLs mapped to their own targets;
							// errors there are only logged, while other failures of the first open
							// show a toast.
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
		// Reset reapplies the state after updateState with 0, without touching the notification
		// builder or the icon.
		updateState(0);
		applyState(state);
	}
}
