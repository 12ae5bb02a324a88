/*
 * Base cell for one recommended study app, shared by the grid and horizontal items. It maps a
 * package name to its label, icon, link and downloading text. After a network check it downloads
 * the APK into the study tool directory and records progress from the download listener. It
 * derives a state of 1 to 4 from whether the app is installed, whether the APK file exists and
 * whether progress has started. refresh and release are the hooks that the package broadcast
 * receiver and the layouts call to redraw or tear down a cell.
 */
package com.quavivik.studytool.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.studytool.R;

import java.io.File;

import app.core.BaseObservable;
import app.core.CallbackManager;
import app.core.DownloadManager;
import app.core.DownloadProgressAdapter;
import app.core.DownloadQuery;
import app.core.DownloadStudyTool;
import app.core.FileUtils3;
import app.core.MatcherFactory;
import app.core.NetworkUtils3;
import app.core.NotificationBuilder;
import app.core.NotificationUtils;
import app.core.OnProgressListener;
import app.core.RecommendAppInfo;
import app.core.StringUtils6;
import app.core.StudyAlertDialog;
import app.core.StudyToolConstants;
import app.core.StudyToolDownloadHelper;
import app.core.WhereBuilder;

public class StudyToolBaseView extends RelativeLayout {

    /**
     * Written by the download listener in startDownload; a value above zero makes updateState
     * report the running state.
     */
    protected int progress;

    protected String emptyText = "";
    protected String emptyHint = "";

    // 1 pending, 2 running, 3 downloaded, 4 installed
    protected int state = 1;

    /**
     * Set only by startDownload; updateState treats the download as finished only when this is
     * non-null and the file exists.
     */
    protected String apkPath;

    protected TextView titleView;
    protected ImageView iconView;
    protected ImageView actionView;
    protected TextView statusView;

    protected String apkName;
    protected String appTitle;

    protected int iconResId;

    protected String packageName;
    protected String downloadTitle;
    protected String apkFileName;
    protected String statusText;
    protected Context context;
    protected CallbackManager.Callback progressListener;

    /**
     * Unregistered from DownloadStudyTool in release.
     */
    protected DownloadProgressAdapter downloadCallback;

    private static final String GOOGLE_MARKET_PACKAGE = "com.google.market";
    private static final String VENDING_PACKAGE = "com.android.vending";

    protected boolean isSupported(Context context) {
        return false;
    }

    /**
     * Exceptions from starting the activity, such as no app handling the link, are caught and
     * printed.
     */
    protected void openInGooglePlay(Context context, String appPackage) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type selects which APK URL StudyToolDownloadHelper returns. This method reads the context
     * field, which must be assigned before it is called.
     */
    protected void startDownload(int type) {
        String downloadUrl = StudyToolDownloadHelper.getApkUrl(context, packageName, type);
        String fileName = StringUtils6.getFileName(downloadUrl);
        final String targetFilePath = StudyToolConstants.STUDY_TOOL_DIR + fileName;
        // The target file and its .dl companion are deleted first so that a new download never
        // meets an earlier file.
        String normalFilePath = targetFilePath + ".dl";
        FileUtils3.deleteFile(targetFilePath);
        FileUtils3.deleteFile(normalFilePath);

        // Earlier DownloadManager records for the same URL are removed before the new download is
        // started.
        DownloadManager.getInstance()
                .removeByQuery(false, new DownloadQuery().where(
                        new WhereBuilder().appendString("task_url", MatcherFactory.equal(), downloadUrl)),
                new BaseObservable.ArrayCallback<DownloadInfo>() {
                    @Override
                    public boolean onItemsResult(int resultCode, DownloadInfo[] downloadInfos) {
                        return handleResult(resultCode, downloadInfos);
                    }

                    public boolean handleResult(int resultCode, DownloadInfo[] downloadInfos) {
                        return false;
                    }
                });

        apkPath = targetFilePath;
        RecommendAppInfo recommend = new RecommendAppInfo(fileName, downloadUrl, targetFilePath, fileName, "application/apk");

        // Progress is only stored here; the cell reflects it only when updateState is run.
        DownloadStudyTool.getInstance().startDownload(recommend, new OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                StudyToolBaseView.this.progress = progress;
            }
        });
    }

    /**
     * Returns the link constant for one of five known packages, or an empty string for any other
     * package.
     */
    protected String getAppKey(final String pkg) {
        switch (pkg) {
            case "com.quavivik.hjclass":
                return StudyToolConstants.CLASS_URL;
            case "com.quavivik.dict":
                return StudyToolConstants.DICT_MAIN_URL;
            case "com.hjwordgames":
                return StudyToolConstants.CICHANG_URL;
            case "com.quavivik.normandy":
                return StudyToolConstants.NORMANDY_URL;
            case "com.quavivik.cctalk":
                return StudyToolConstants.CCTALK_URL;
            default:
                return "";
        }
    }

    /**
     * With no connection, a toast is shown and nothing starts. On any network type other than 10,
     * a non-cancelable dialog asks first, and only its confirm button starts the download.
     */
    protected void downloadWithNetworkCheck(final int type) {
        if (!NetworkUtils3.isConnected(getContext())) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        // 10 stands for a wifi connection
        if (NetworkUtils3.getNetworkType(getContext()) != 10) {
            final StudyAlertDialog dialog = new StudyAlertDialog(getContext());
            dialog.setTitle(R.string.download_dialog_notwifi_tips);
            dialog.setLeftButtonRes(R.string.download_dialog_cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButtonRes(R.string.download_dialog_ok, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startDownload(type);
                }
            });
            dialog.setCancelableAndShow(false);
        } else {
            startDownload(type);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the installer be started from a view's context, which need not
     * be an Activity.
     */
    protected void installApk(String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /** Called when the app of this cell was installed or removed: the cell shows its state anew. */
    public void onReset() {
    }

    /**
     * Checks run in priority order: an installed app wins over a downloaded file, which wins over
     * progress. For example, an app that is not installed, whose file exists after startDownload
     * set apkPath, ends in state 3 with the icon hidden. With no file but progress 40 the state is
     * 2, and otherwise it is 1.
     */
    protected void updateState(int type) {
        boolean isInstalled = StudyToolDownloadHelper.isAppInstalled(getContext(), packageName);
        File downloadFile = new File(getDownloadPath(type));
        boolean isDownloadSuccess = downloadFile.exists();

        if (isInstalled) {
            DownloadManager.getInstance().cancel(progress, null);
            progress = 0;
            state = 4;
        } else if (isDownloadSuccess && apkPath != null) {
            iconView.setVisibility(GONE);
            state = 3;
        } else if (progress > 0) {
            state = 2;
        } else {
            state = 1;
        }
    }

    /**
     * Builds the path the same way PackageChangedReceiver does when it deletes files for a given
     * type.
     */
    @NonNull
    protected String getDownloadPath(int type) {
        return StudyToolConstants.STUDY_TOOL_DIR + StudyToolDownloadHelper.getApkFileName(getContext(), packageName, type);
    }

    /**
     * The empty check comes first because a switch on a null String throws NullPointerException.
     */
    protected String getAppLabel(final String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return "";
        }
        switch (pkg) {
            case "com.quavivik.hjclass":
                return "示例网校";
            case "com.quavivik.dict":
                return "示例小D";
            case "com.hjwordgames":
                return "开心词场";
            case "com.quavivik.normandy":
                return "示例学习";
            case "com.quavivik.cctalk":
                return "cctalk";
            default:
                return "";
        }
    }

    protected void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Mode 0 picks the icon_tools drawables and any other mode picks the tool drawables. Unknown
     * packages fall back to the cctalk icon, and com.hj.dict shares the dict icons.
     */
    protected int getIconRes(final String pkg, int mode) {
        int iconResId = R.drawable.icon_tools_cctalk;
        switch (pkg) {
            case "com.quavivik.hjclass":
                iconResId = mode == 0 ? R.drawable.icon_tools_wangxiao : R.drawable.tool_wangxiao;
                break;
            case "com.quavivik.dict":
            case "com.hj.dict":
                iconResId = mode == 0 ? R.drawable.icon_tools_xiaod : R.drawable.tool_xiaod;
                break;
            case "com.hjwordgames":
                iconResId = mode == 0 ? R.drawable.icon_tools_cichang : R.drawable.tool_cichang;
                break;
            case "com.quavivik.normandy":
                iconResId = mode == 0 ? R.drawable.icon_tools_quavivik : R.drawable.tool_quavivik;
                break;
            case "com.quavivik.cctalk":
                iconResId = mode == 0 ? R.drawable.icon_tools_cctalk : R.drawable.tool_cc;
                break;
            default:
                break;
        }
        return iconResId;
    }

    /**
     * downloadTitle and statusText always get the same fixed text. appTitle gets that text plus
     * the app name only for the five known packages and keeps its old value otherwise.
     */
    protected void updateDownloadText(String pkg) {
        downloadTitle = "正在下载";
        statusText = "正在下载";
        switch (pkg) {
            case "com.quavivik.hjclass":
                appTitle = "正在下载" + "示例网校";
                break;
            case "com.quavivik.dict":
                appTitle = "正在下载" + "示例小D词典";
                break;
            case "com.hjwordgames":
                appTitle = "正在下载" + "示例开心词场";
                break;
            case "com.quavivik.normandy":
                appTitle = "正在下载" + "示例学习";
                break;
            case "com.quavivik.cctalk":
                appTitle = "正在下载" + "CCtalk";
                break;
            default:
                break;
        }
    }

    public StudyToolBaseView(Context context) {
        super(context);
    }

    public StudyToolBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyToolBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the notificationId that release cancels; it is null when no notification was built.
     */
    protected NotificationBuilder appInfo;

    /**
     * PackageChangedReceiver invokes this for cells of the changed package; the actual redraw is
     * left to onReset overrides.
     */
    public void refresh() {
        onReset();
    }

    /**
     * Removes any entries keyed by this view's id from both StudyToolDownloadHelper group maps,
     * and cancels the cell's notification when one exists.
     */
    public void release() {
        DownloadStudyTool.getInstance().unregisterListener(downloadCallback);
        StudyToolDownloadHelper.gridItemsByGroup.remove(String.valueOf(getId()));
        StudyToolDownloadHelper.horizontalItemsByGroup.remove(String.valueOf(getId()));
        if (appInfo != null) {
            NotificationUtils.cancel(getContext(), appInfo.notificationId);
        }
    }


}
