/*
 * Shows one tool app as an icon and a label and drives it through a download and install cycle.
 * bind stores the app's data and derives a ToolAppStatus from what is on disk; updateView maps
 * that status onto the label, the download badge and whether the entry accepts clicks. A click
 * acts on the current status: start a download after a network check, launch the installer for a
 * downloaded APK, or open the installed app. Each instance registers with ToolAppManager, and a
 * status event for its package makes it re-read the disk.
 */
package com.quavivik.framework.studytool.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.framework.studytool.R;
import app.core.DownloadTask;

import java.io.File;
import java.util.HashMap;

import common.ApkFiles;
import app.core.ConfirmDialog;
import common.DownloadRecorder;
import common.FeedbackManager;
import app.core.NetworkUtils;
import app.core.ToastUtils;
import common.ToolAppManager;

/**
 * 系列应用快速下载工具View，包含背单词、直播课、网校、查词典和阅读
 * 包含安装状态、点击触发安装等功能
 */
public class HJToolsEntryItemView extends RelativeLayout
        implements View.OnClickListener, ToolAppManager.StatusListener {

    /**
     * UNINSTALLED is the starting value and the fallback when refreshStatus finds nothing on disk.
     */
    public enum ToolAppStatus {
        /**
         * 未安装
         */
        UNINSTALLED,
        /**
         * 下载中
         */
        APK_DOWNLOADING,
        /**
         * 已下载
         */
        APK_DOWNLOADED,
        /**
         * 已安装
         */
        INSTALLED;
    }

    private String packageName;
    private String displayLabel;
    private String appName;
    private ToolAppStatus status = ToolAppStatus.UNINSTALLED;
    private int iconResId;
    private ImageView iconView;
    private TextView nameView;
    private ImageView downloadIconView;
    private String downloadUrl;

    public HJToolsEntryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public void onStatusChanged(String packagename, ToolAppStatus appstatus) {
        // Every entry receives every event, so events are filtered by package name, ignoring case.
        // The appstatus value is only null-checked; the new state is re-derived from disk by
        // refreshStatus.
        if (TextUtils.isEmpty(packagename) || appstatus == null
                || !packagename.equalsIgnoreCase(getPackageName())) {
            return;
        }
        refreshStatus();
        refreshView();
    }

    public HJToolsEntryItemView(Context context) {
        this(context, null, 0);
    }

    public HJToolsEntryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating into this attaches the layout's views as children, so the findViewById calls
        // must come after it.
        inflater.inflate(R.layout.st_view_tools_entry_item, this);

        downloadIconView = (ImageView) findViewById(R.id.tools_entry_download_icon);
        iconView = (ImageView) findViewById(R.id.tools_entry_icon);
        nameView = (TextView) findViewById(R.id.tools_entry_name);

        setOnClickListener(this);
        // Registration happens in the constructor, before bind. Until bind runs, getPackageName()
        // is null and onStatusChanged ignores every event.
        ToolAppManager.getInstance().addListener(this);
    }

    public void bind(String packageName, String appName, String displayLabel, int resId, String downloadUrl
            , int downloadIcon) {
        // bind packageName
        setTag(packageName);
        // The tag is the package name so HJToolDownloadView.findEntryByTag can locate this entry.
        setPackageName(packageName);
        // bind name
        setAppName(appName);
        // bind name
        setDisplayLabel(displayLabel);
        // bind icon
        setIconResId(resId);
        // 设置downloadIcon
        setDownloadIcon(downloadIcon);
        // bind downloadUrl
        setDownloadUrl(downloadUrl);
        // 取出当前状态
        refreshStatus();

        // refreshStatus needs the package name set above. updateView may then replace the label
        // written by setDisplayLabel, for example with the downloading text.
        updateView();
    }

    /**
     * 更新UI 更新下载状态等
     */
    private void updateView() {
        switch (status) {
            // Only the not-installed state shows the download badge. APK_DOWNLOADING disables the
            // view so it takes no clicks while downloading.
            case UNINSTALLED:
                downloadIconView.setVisibility(VISIBLE);
                nameView.setText(displayLabel);
                setEnabled(true);
                break;
            case APK_DOWNLOADING:
                downloadIconView.setVisibility(GONE);
                nameView.setText(R.string.downloading);
                setEnabled(false);
                break;
            case APK_DOWNLOADED:
                downloadIconView.setVisibility(GONE);
                nameView.setText(R.string.click_install);
                setEnabled(true);
                break;
            case INSTALLED:
                downloadIconView.setVisibility(GONE);
                nameView.setText(displayLabel);
                setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * 更新当前下载状态
     */
    private void refreshStatus() {

        // Without a package name the current status is kept. Otherwise an installed package wins
        // even if an APK file remains, and a finished APK wins over a leftover downloading file.
        if (getPackageName() == null) {
            return;
        }
        final boolean isInstalled = ApkFiles.isInstalled(getContext(), getPackageName());
        if (isInstalled) {
            this.status = ToolAppStatus.INSTALLED;
        } else if (ApkFiles.getApkFile(getPackageName()).exists()) {
            this.status = ToolAppStatus.APK_DOWNLOADED;
        } else if (ApkFiles.getDownloadingFile(getPackageName()).exists()) {
            this.status = ToolAppStatus.APK_DOWNLOADING;
        } else {
            this.status = ToolAppStatus.UNINSTALLED;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * set packageName
     *
     * @param packageName String
     * @return ToolsEntryItemView
     */
    public HJToolsEntryItemView setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public HJToolsEntryItemView setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public HJToolsEntryItemView setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
        // setDisplayName
        nameView.setText(displayLabel);
        return this;
    }

    /**
     * set iconResId, when <code>resId</code> is not greater than zero, no changed
     *
     * @param resId Integer
     * @return ToolsEntryItemView
     */
    public HJToolsEntryItemView setIconResId(int resId) {
        // ignore non-positive drawable resource id
        if (resId <= 0) {
            return this;
        }
        // The stored id also serves as the DownloadTask id in startDownload.
        this.iconResId = resId;
        // setIcon
        iconView.setImageResource(resId);
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * 设置downloadIcon,用来表达点击下载
     *
     * @param iconResId int
     */
    public void setDownloadIcon(int iconResId) {
        downloadIconView.setImageResource(iconResId);
    }

    public ImageView getDownloadIconView() {
        return downloadIconView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * set download url
     *
     * @param url String
     */
    public HJToolsEntryItemView setDownloadUrl(String url) {
        this.downloadUrl = url;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    private String getAppLabel(String packageN) {
        if (TextUtils.isEmpty(packageN)) {
            return "";
        }

        // Returns fixed short labels used only as the appname value in logged events; any other
        // package yields an empty string.
        if (packageN.equals("com.quavivik.cctalk")) {
            return "直播课";
        } else if (packageN.equals("com.quavivik.hjclass")) {
            return "网校";

        } else if (packageN.equals("com.hjwordgames")) {
            return "背词";

        } else if (packageN.equals("com.quavivik.dict")) {
            return "查词";

        } else if (packageN.equals("com.quavivik.normandy")) {
            return "阅读";

        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The view is disabled while the click is handled and re-enabled at the end. The early
        // return for a deleted APK relies instead on updateView's UNINSTALLED branch to enable it
        // again.
        v.setEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appname", displayLabel);

        switch (status) {
            case APK_DOWNLOADED:
                params.put("result", "install");
                // Overwrites the displayLabel put above with getAppLabel's value, so an unknown
                // package logs an empty appname; the other branches do the same.
                params.put("appname", getAppLabel(packageName));
                // 日志统计：框架包内统计
                FeedbackManager.getInstance().logEvent(getContext(),
                        "quavivik_recommend_app", params);

                final File downloadFile = ApkFiles.getApkFile(getPackageName());
                if (!downloadFile.exists()) { // 文件被删除了
                    // 显示提示
                    ToastUtils.showToast(R.string.file_has_been_deleted);
                    // 修改状态为未下载
                    status = ToolAppStatus.UNINSTALLED;
                    // 更新视图
                    refreshView();
                    return;
                }
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
                // NEW_TASK is needed because getContext() need not be an Activity.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(installIntent);

                break;
            case UNINSTALLED:
                params.put("result", "download");
                params.put("appname", getAppLabel(packageName));
                // 日志统计:框架包内统计
                FeedbackManager.getInstance().logEvent(getContext(),
                        "quavivik_recommend_app", params);
                final File toDownloadFile = ApkFiles.getDownloadingFile(getPackageName());
                confirmDownload(toDownloadFile);
                break;
            case INSTALLED:
                params.put("result", "enterapp");
                // 日志统计:框架包内统计
                params.put("appname", getAppLabel(packageName));
                FeedbackManager.getInstance().logEvent(getContext(),
                        "quavivik_recommend_app", params);
                try {
                    // getAppName() is parsed as a URI here. If no activity handles it, only the
                    // two fallback names get a second URI, and any other name does nothing more.
                    openUri(getAppName());
                } catch (ActivityNotFoundException e) {
                    try {
                        if (ToolAppManager.FALLBACK_PACKAGE_1.equals(getAppName())) {
                            openUri(ToolAppManager.FALLBACK_URI_1);
                        } else if (ToolAppManager.FALLBACK_PACKAGE_2.equals(getAppName())) {
                            openUri(ToolAppManager.FALLBACK_URI_2);
                        }
                    } catch (Exception ex) {
                        ToastUtils.showToast(R.string.app_not_installed);
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(R.string.app_not_installed);
                }
                break;
            default:
                break;
        }

        v.setEnabled(true);
    }

    /**
     * 根据URI启动BROWSER 或 APP
     *
     * @param uri URI
     */
    private void openUri(String uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 点击下载触发此方法，会弹出Toast或者Dialog
     *
     * @param file File
     */
    private void confirmDownload(final File file) {
        // With no network, the method shows a toast and does not download. Any network type other
        // than 10 asks for confirmation first, and the download then starts only from the positive
        // button; type 10 starts it at once.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(R.string.no_network);
            return;
        }
        if (NetworkUtils
                .getNetworkType(getContext()) != 10) {
            final ConfirmDialog dialog = new ConfirmDialog(
                    getContext());
            dialog.setTitle(R.string.download_dialog_notwifi_tips);
            dialog.setNegativeButton(R.string.download_dialog_cancel,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.setPositiveButton(R.string.download_dialog_ok,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startDownload(file);
                        }
                    });
            dialog.showDialog(false);
        } else {
            startDownload(file);
        }
    }

    /**
     * 开始下载
     *
     * @param file File
     */
    private void startDownload(File file) {
        final DownloadTask downloadTask = new DownloadTask();
        // The icon resource id doubles as the download id.
        downloadTask.setDownloadId(getIconResId());
        downloadTask.setDownloadName(getDisplayLabel());
        downloadTask.setDownloadUrl(getDownloadUrl());

        // The target is ApkFiles' downloading path, whose existence refreshStatus reads as
        // APK_DOWNLOADING. The URL is then recorded against the package name, and the broadcast
        // receiver passes the same URL, read from the finished download, to
        // DownloadRecorder.parsePackageName.
        ToolAppManager.getInstance().startDownload(getContext(), downloadTask,
                Uri.fromFile(file));
        // 此处要立即刷新
        status = ToolAppStatus.APK_DOWNLOADING;
        refreshView();
        // 记录下载
        DownloadRecorder.record(getDownloadUrl(), getPackageName());
    }

    private void refreshView() {
        updateView();
    }
}
