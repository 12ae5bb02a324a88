/*
 * Shows one recommended app as an icon and a name, and walks it through the states not downloaded,
 * downloading, downloaded and installed, so that a tap downloads, installs or opens the app.
 * setAppRecommendItemViewConfig asks the download task store for an existing task with the app's
 * URL and calls refreshView. refreshView rebuilds the notification info and runs checkInstalled,
 * then updateState, which shows the current state. A DownloadObserver registered with
 * AppDownloadManager pushes progress into a notification and status changes into updateState.
 * Those callbacks use the notification info, so they rely on the config call having run first.
 */
package com.quavivik.studytool.view;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.studytool.R;

import java.io.File;
import java.util.HashMap;

import app.core.AnalyticsTracker;
import common.AppDownloadManager;
import common.AppRecommendUtils;
import app.core.ConfirmDialog;
import common.DownloadNotificationInfo;
import common.DownloadNotifications;
import common.DownloadObserver;
import app.core.DownloadQuery;
import common.DownloadRequest;
import common.DownloadTaskCallback;
import common.DownloadTaskCallbacks;
import common.DownloadTaskStore;
import common.FileUtils;
import common.LaunchUris;
import app.core.NetworkUtils;
import common.NotificationHelper;
import common.QueryCondition;
import common.QueryOperator;
import common.StudyToolConstants;
import app.core.ToastUtils;
import app.core.UrlUtils;

/**
 * app 推荐item views
 */
public class AppRecommendItemViewL extends AppRecommendBaseView {

    private ImageView downloadIconView;
    private ImageView iconView;
    private TextView nameView;

    /**
     * Rebuilt on every refreshView with the taskId current at that moment; its notificationId is
     * used to post progress and to cancel the notification on completion or detach.
     */
    private DownloadNotificationInfo notifyBuilder;

    private String packageName;
    private int iconResId;
    private String appName;
    private String sourceId;
    private String sourceType;
    private String sourceName;
    // 1 未下载, 2 下载中, 3 已下载, 4 已安装
    private int viewState = 1;

    /**
     * A single instance kept in a field so the same object can be unregistered and registered
     * again as the view leaves and joins a window.
     */
    private DownloadObserver downloadCallback;

    /**
     * Id of this app's download task, compared with the ids of observer events; it stays 0 until
     * the task query or the enqueue callback sets it.
     */
    public int taskId;
    /**
     * Set only once a task is found or a download starts, and cleared when a bad APK is deleted;
     * checkInstalled treats null as not downloaded even if a file exists.
     */
    private String apkPath;

    /**
     * Kept for AppRecommendUtils.getDownloadUrl, which is called with this context rather than
     * getContext().
     */
    private Context context;

    public AppRecommendItemViewL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        registerDownloadListener();
    }

    public AppRecommendItemViewL(Context context) {
        this(context, null, 0);
    }

    public AppRecommendItemViewL(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The observer is registered in the constructor and again in onAttachedToWindow, and removed
     * in onDetachedFromWindow. Callbacks for other tasks are ignored by comparing ids with taskId.
     */
    private void registerDownloadListener() {
        downloadCallback = new DownloadObserver() {
            @Override
            public void onProgressUpdate(final Object[] objects) {
                handleProgress((DownloadInfo[]) objects);
            }

            @Override
            public void onTaskChanged(Object o) {
                handleStatus((DownloadInfo) o);
            }

            // Only the first event whose id matches taskId is used. The percentage is computed in
            // long arithmetic, so 512 of 2048 bytes gives 51200 / 2048 = 25; a total of 0 gives 0
            // and avoids a division by zero.
            public void handleProgress(final DownloadInfo[] objects) {
                for (DownloadInfo downloadTaskInfo : objects) {
                    if (downloadTaskInfo.getId() == taskId) {
                        notifyBuilder.setMax(100).setTaskId(taskId)
                                .setProgress(downloadTaskInfo.getTotalBytes() > 0 ? (int) (downloadTaskInfo.getCurrentBytes() * 100L / downloadTaskInfo.getTotalBytes()) : 0);
                        Notification notification = DownloadNotifications.build(getContext(), notifyBuilder);
                        NotificationHelper.notify(getContext(), notifyBuilder.notificationId, notification);
                        break;
                    }
                }
            }

            // On completion the state moves to 3 only when the APK file exists, checking apkPath
            // or else the path built from the package name. refreshView then runs updateState(3),
            // which validates the file but does not install it. Any other status goes straight to
            // updateState.
            public void handleStatus(final DownloadInfo downloadTaskInfo) {
                if (downloadTaskInfo != null && downloadTaskInfo.getId() == taskId ) {
                    int status = downloadTaskInfo.getStatus();
                    // 197: 下载完成
                    if (status == 197) {
                        NotificationHelper.cancel(getContext(), notifyBuilder.notificationId);
                        File apk = new File(apkPath != null ? apkPath : getApkFilePath());
                        if (apk.exists()) {
                            downloadIconView.setVisibility(GONE);
                            viewState = 3;
                            refreshView();
                        }

                    } else {
                        updateState(status);
                    }
                }
            }
        };
        AppDownloadManager.getInstance().registerObserver(downloadCallback);
    }

    /**
     * 设置推荐应用的数据
     * @param packageName 包名
     * @param iconResId 图标资源id
     * @param appName app显示名称
     */
    public void setAppRecommendItemViewConfig(String packageName, int iconResId, String appName, String sourceId, String sourceType, String sourceName) {
        this.packageName = packageName;
        this.iconResId = iconResId;
        this.appName = appName;
        this.sourceId=sourceId;
        this.sourceType=sourceType;
        this.sourceName=sourceName;

        // The same URL, with the same 0 argument, is used by startDownload, so the query below
        // finds tasks this view created.
        final String taskUrl = AppRecommendUtils.getDownloadUrl(context, packageName, 0);
        // 检查下载任务
        final QueryCondition query = new QueryCondition().add("task_url", QueryOperator.equal(), taskUrl);
        DownloadTaskStore.getInstance().query(new DownloadQuery().where(query), new DownloadTaskCallbacks.QueryCallback<DownloadInfo>() {

            @Override
            public boolean onQueryResult(int startFrom, DownloadInfo[] tasks) {
                // Only the first matching task counts. Its raw status 192 or 197 is stored in
                // viewState, and updateState later maps it to 2 or 3. Any other status leaves
                // viewState unchanged but still sets taskId and apkPath.
                if (tasks.length > 0) {
                    // 192: 下载中, 197: 下载完成
                    if (tasks[0].getStatus() == 192) {
                        viewState = 192;
                    }
                    if (tasks[0].getStatus() == 197) {
                        viewState = 197;
                    }
                    taskId = (int) tasks[0].getId();
                    apkPath = StudyToolConstants.DOWNLOAD_DIR + tasks[0].getFileName();
                    refreshView();
                }
                return false;
            }
        });
        // Draws the item from the current fields straight away, without waiting for the query
        // callback, which calls refreshView again if it finds a task.
        refreshView();


        // Records this view in the shared map under its package name, replacing any earlier view
        // for the same package.
        AppRecommendUtils.itemViews.put(packageName, this);
    }

    private void refreshView() {
        // Recreated here because taskId may have changed since the last refresh, for example after
        // the query callback.
        notifyBuilder = DownloadNotificationInfo.create().setTaskId(taskId).setSourceId(sourceId).setSourceType(sourceType).setSourceName(sourceName);
        iconView.setImageResource(iconResId);
        nameView.setText(appName);
        checkInstalled();
        updateState(viewState);
    }

    /**
     * Installed wins over downloaded. A file on disk counts only when apkPath is also known, so a
     * leftover file with no task or started download stays in state 1. If neither holds, viewState
     * keeps its previous value.
     */
    private void checkInstalled() {
        boolean isInstalled = AppRecommendUtils.isAppInstalled(getContext(), packageName);
        boolean isDownloaded = new File(getApkFilePath()).exists();
        if(isInstalled){
            viewState = 4;
        }else if(isDownloaded && apkPath != null){
            downloadIconView.setVisibility(GONE);
            viewState = 3;
        }
    }

    /**
     * Accepts both the internal states 1, 3 and 4 and the raw task statuses 192 and 197; the raw
     * ones are stored as 2 and 3. There is no case for 2, so calling refresh while downloading
     * leaves the view as it is.
     */
    public void updateState(int status) {
        switch (status) {
            case 1:
                downloadIconView.setVisibility(VISIBLE);
                setEnabled(true);
                viewState = 1;
                break;
            case 3:
                downloadIconView.setVisibility(GONE);
                nameView.setText(R.string.click_install);
                setEnabled(true);
                viewState = 3;
                // An invalid APK is deleted and the item falls back to "not downloaded".
                // refreshView then runs checkInstalled again, which cannot return to 3 because
                // apkPath is cleared.
                if (!AppRecommendUtils.isApkValid(apkPath)) {
                    new File(apkPath).delete();
                    apkPath = null;
                    viewState = 1;
                    refreshView();
                }
                break;
            case 4:
                downloadIconView.setVisibility(GONE);
                nameView.setText(appName);
                setEnabled(true);
                viewState = 4;
                break;
            // 下载中
            case 192:
                downloadIconView.setVisibility(GONE);
                nameView.setText(R.string.downloading);
                setEnabled(false);
                viewState = 2;
                break;
            // 下载完成
            case 197:
                downloadIconView.setVisibility(GONE);
                nameView.setText(appName);
                setEnabled(true);
                viewState = 3;
                if (AppRecommendUtils.isApkValid(apkPath)) {
                    installApk(apkPath);
                } else {
                    new File(apkPath).delete();
                    viewState = 1;
                    refreshView();
                }
                NotificationHelper.cancel(getContext(), notifyBuilder.notificationId);
                break;
        }
    }

    /**
     * 安装apk
     */
    private void installApk(String filePath) {
        // Opens the system package installer with a file URI built from the given path;
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        File file = new File(filePath);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytool_item_view_l, this);
        downloadIconView = (ImageView) findViewById(R.id.tools_entry_download_icon);
        iconView = (ImageView) findViewById(R.id.tools_entry_icon);
        nameView = (TextView) findViewById(R.id.tools_entry_name);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the click is handled and enabled again at the end. State 2 has no
                // case, so a tap during a download only re-enables the view.
                v.setEnabled(false);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("quavivik_recommend_app",appName);
                // Each handled state logs the same event with a result of install, download or
                // enterapp and the fixed display name.
                switch (viewState) {
                    case 3:
                        map.put("result","install");
                        map.put("appname",getAppDisplayName(packageName));
                        AnalyticsTracker.getInstance().onEvent(getContext(), "quavivik_recommend_app", map);

                        // Installs from the path built from the package name, not from apkPath.
                        installApk(getApkFilePath());
                        break;
                    case 1:
                        map.put("result","download");
                        map.put("appname",getAppDisplayName(packageName));
                        AnalyticsTracker.getInstance().onEvent(getContext(), "quavivik_recommend_app", map);

                        onDownloadClick();
                        break;
                    case 4:
                        map.put("result","enterapp");
                        map.put("appname",getAppDisplayName(packageName));
                        AnalyticsTracker.getInstance().onEvent(getContext(), "quavivik_recommend_app", map);
                        try {
                            openUri(getLaunchUri());
                        } catch (ActivityNotFoundException e) {
                            try {
                                if(LaunchUris.MAIN_LAUNCH_URI.equals(getLaunchUri())){
                                    openUri(LaunchUris.MAIN_FALLBACK_URI);
                                }else if(LaunchUris.ALT_LAUNCH_URI.equals(getLaunchUri())){
                                    openUri(LaunchUris.ALT_FALLBACK_URI);
                                }
                            } catch (Exception ex) {
                                ToastUtils.show(R.string.app_not_installed);
                            }
                        } catch (Exception e) {
                            ToastUtils.show(R.string.app_not_installed);
                        }
                        break;
                }
                v.setEnabled(true);
            }
        });
    }

    /**
     * Fixed display names used only in the analytics map; an empty or unknown package gives an
     * empty string.
     */
    private String getAppDisplayName(String apppackname){
        if(TextUtils.isEmpty(apppackname)){
            return "";
        }
        if(apppackname.equals("com.quavivik.cctalk")){
            return "cctalk";
        }else if(apppackname.equals("com.quavivik.hjclass")){
            return "示例课堂";
        }else if(apppackname.equals("com.hjwordgames")){
            return "开心词场";
        }else if(apppackname.equals("com.quavivik.dict")){
            return "示例词典";
        }else if(apppackname.equals("com.quavivik.normandy")){
            return "示例学堂";
        }
        return "";

    }

    /**
     * Starts cleanly by deleting any old file at the target path and any stored task records for
     * the same URL before queueing the new request. The local apkPath shadows the field until it
     * is copied into it.
     */
    private void startDownload() {
        final String taskUrl = AppRecommendUtils.getDownloadUrl(context, packageName, 0);
        String apkName = UrlUtils.getFileName(taskUrl);
        String apkPath = StudyToolConstants.DOWNLOAD_DIR + apkName;
        FileUtils.deleteFile(apkPath);
        DownloadTaskStore.getInstance().delete(false, new DownloadQuery().where(new QueryCondition().add("task_url", QueryOperator.equal(), taskUrl)), new DownloadTaskCallbacks.DeleteCallback<DownloadInfo>() {
            @Override
            public boolean onDeleteResult(int startFrom, DownloadInfo[] tasks) {
                return false;
            }
        });
        this.apkPath = apkPath;

        DownloadRequest request = new DownloadRequest(apkName, taskUrl, apkPath, apkName, "application/apk");
        AppDownloadManager.getInstance().enqueue(request, new DownloadTaskCallback() {
            @Override
            public void onProgress(int progress) {
                // The value passed to onProgress is stored as taskId, which the observer then
                // compares against event ids.
                taskId = progress;
            }
        });
    }

    private void openUri(String uri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * An unknown package gives an empty string, which is passed to openUri unchanged.
     */
    private String getLaunchUri() {
        // 根据包名决定
        if (packageName.equals("com.quavivik.cctalk")) {
            return StudyToolConstants.CCTALK_LAUNCH_URI;
        } else if (packageName.equals("com.hjwordgames")) {
            return StudyToolConstants.WORDGAMES_LAUNCH_URI;
        } else if (packageName.equals("com.quavivik.normandy")) {
            return StudyToolConstants.NORMANDY_LAUNCH_URI;
        } else if (packageName.equals("com.quavivik.hjclass")) {
            return StudyToolConstants.HJCLASS_LAUNCH_URI;
        } else if (packageName.equals("com.quavivik.dict")) {
            return StudyToolConstants.DICT_LAUNCH_URI;
        }
        return "";
    }

    @NonNull
    private String getApkFilePath() {
        // Built from the package name, so it can differ from apkPath, which comes from the stored
        // task's file name.
        return StudyToolConstants.DOWNLOAD_DIR + AppRecommendUtils.getApkFileName(getContext(), packageName, 0);
    }

    /**
     * Re-checks installation without rebuilding the notification info, for example after returning
     * from the installer.
     */
    public void refresh() {
        checkInstalled();
        updateState(viewState);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering first keeps the observer registered once, because the constructor has
        // already registered it.
        AppDownloadManager.getInstance().unregisterObserver(downloadCallback);
        AppDownloadManager.getInstance().registerObserver(downloadCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppDownloadManager.getInstance().unregisterObserver(downloadCallback);
        // Clears the shared map for every package, not only this view's entry.
        AppRecommendUtils.itemViews.clear();
        NotificationHelper.cancel(getContext(), notifyBuilder.notificationId);
    }

    private void onDownloadClick() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // Network type 10 is taken as Wi-Fi. Any other connected network asks for confirmation
            // before downloading, and cancelling the dialog does nothing else.
            if (NetworkUtils.getNetworkType(getContext()) != 10) { // 非wifi网络
                // 弹出提示框，点击确定开始下载，点击取消直接返回
                final ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setTitle(R.string.download_dialog_notwifi_tips);

                dialog.setNegativeButton(R.string.download_dialog_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setPositiveButton(R.string.download_dialog_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // 开始下载
                        startDownload();
                    }
                });
                dialog.show(false);
            } else {
                // 开始下载
                startDownload();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_LONG).show();
        }
    }
}
