/*
 * Entry tile for a companion app. It moves through four install states, and a tap does the action
 * that fits the state: download the apk, install the saved apk or open the app. bind stores the
 * fields, works out the starting state from whether the app is installed or its apk file exists,
 * and redraws. While attached, the tile also listens to the shared download manager, which pushes
 * state changes for a matching app key. Downloads on a non-WiFi network first ask for confirmation
 * in a dialog.
 */
package com.quavivik.normandy.view;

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

import com.quavivik.normandy.R;

import java.io.File;

import common.AppDownloadInfo;
import common.AppDownloadManager;
import app.core.ConfirmDialog;
import common.DownloadCancelClickListener;
import common.DownloadConfirmClickListener;
import app.core.EventTracker;
import common.NetworkUtil;
import common.PackageUtils;
import app.core.StorageUtils;
import app.core.ToastUtil;

/**
 * 工具入口
 */
public class HJToolsEntryItemView extends RelativeLayout implements OnClickListener,AppDownloadManager.OnInstallStateChangeListener{

    /**
     * Starts as UNINSTALLED. refreshInstallState only moves it to INSTALLED or APK_DOWNLOADED, so
     * a rebound view keeps its earlier state when neither check passes.
     */
    private InstallState state = InstallState.UNINSTALLED;
    private String appKey;

    /**
     * 安装状态
     */
    public static enum InstallState {
        UNINSTALLED,        // 未安装，未下载apk
        APK_DOWNLOADING,    // apk下载中
        APK_DOWNLOADED,     // apk已下载完成，没有安装
        INSTALLED;          // 已安装

    }

    private ImageView downloadIconView;
    private ImageView iconView;
    private TextView nameView;

    private String appName;
    private int iconResId;
    private String apkFileName;
    private String packageName;

    /**
     * Starts a download into the given file without the network check in checkAndDownload.
     */
    public static void downloadApk(HJToolsEntryItemView view, File file) {
        view.startDownload(file);
    }

    @Override
    public void onInstallStateChanged(String appKey, InstallState state) {
        // The key is matched ignoring case. A null or empty key, or a null state, is ignored.
        if(!TextUtils.isEmpty(appKey) && state != null && appKey.equalsIgnoreCase(getAppKey())){
            this.state = state;
            refreshState();
        }
    }

    public HJToolsEntryItemView(Context context) {
        this(context,null);
    }

    public HJToolsEntryItemView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public HJToolsEntryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the inflated layout inside the tile, so the lookups below
        // find its parts.
        LayoutInflater.from(getContext()).inflate(R.layout.view_tools_entry_item,this);
        downloadIconView = (ImageView)findViewById(R.id.tools_entry_download_icon);
        iconView = (ImageView)findViewById(R.id.tools_entry_icon);
        nameView = (TextView)findViewById(R.id.tools_entry_name);
        // The whole tile is the click target. updateState disables it while a download runs, so
        // taps do nothing then.
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attached instance registers with the shared manager so download and install
        // changes reach it.
        AppDownloadManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with addListener in onAttachedToWindow, so only attached tiles receive manager
        // updates.
        AppDownloadManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * The fields must be set first, because refreshInstallState reads the app key and app name;
     * updateState then draws the result.
     */
    public void bind(String appKey,String apkUrl,String appName,int resId,String pkgName) {
        setAppKey(appKey);
        // Despite the field name, the value stored is the apkUrl argument, and for an installed
        // app onClick parses it as the uri to open.
        setApkFileName(apkUrl);
        setAppName(appName);
        setIconResId(resId);
        setPackageName(pkgName);
        refreshInstallState();
        updateState();
    }

    private void updateState() {
        switch (state) {
            case UNINSTALLED:
                downloadIconView.setVisibility(VISIBLE);
                nameView.setText(appName);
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
                nameView.setText(appName);
                setEnabled(true);
                break;
        }
    }

    private void refreshInstallState() {
        // A null key leaves the state unchanged. The installed check is given the app key, not
        // packageName.
        if (getAppKey() == null) {
            return;
        } else if (PackageUtils.isAppInstalled(getContext(), getAppKey())) {
            this.state = InstallState.INSTALLED;
        } else if(isApkDownloaded()){
            this.state = InstallState.APK_DOWNLOADED;
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public HJToolsEntryItemView setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public HJToolsEntryItemView setApkFileName(String apkUrl) {
        this.apkFileName =apkUrl;
        return this;
    }

    public HJToolsEntryItemView setAppName(String appName) {
        this.appName = appName;
        nameView.setText(appName);
        return this;
    }

    public HJToolsEntryItemView setIconResId(int resId) {
        // An id of zero or less is ignored, which keeps the earlier icon and iconResId.
        if(resId <=0){
            return this;
        }
        this.iconResId = resId;
        iconView.setImageResource(resId);
        return this;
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

    public String getAppName() {
        return appName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getApkFileName() {
        return apkFileName;
    }

    public HJToolsEntryItemView setPackageName(String pkgName) {
        this.packageName =pkgName;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public void onClick(View view) {
        // The path is built from the app name plus ".apk", the same way isApkDownloaded builds it,
        // so both look at one file; an app named "Tool" maps to "Tool.apk" in the download
        // directory.
        File saveFile = new File(StorageUtils.getDownloadFilePath(getAppName() + ".apk"));
        // The event is built before the switch, and each handled state adds its own result and
        // sends it. APK_DOWNLOADING sends nothing, and the tile is disabled in that state.
        EventTracker tracker = EventTracker.getInstance().event(getContext(), "quavivik_recommend_app").put("appname",appName);
        switch (state) {
            case UNINSTALLED:
                tracker.put("result","download").send();
                checkAndDownload(saveFile);
                break;
            case APK_DOWNLOADED:
                tracker.put("result","install").send();
                // If the saved apk is gone, the state resets to UNINSTALLED, so the next tap
                // downloads again.
                if (!saveFile.exists()) {
                    ToastUtil.show(R.string.file_has_been_deleted);
                    state = InstallState.UNINSTALLED;
                    refreshState();
                    return;
                }
                Intent intent = new Intent(
                        Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.fromFile(saveFile),
                        "application/vnd.android.package-archive");
                // NEW_TASK is set because the view's context need not be an Activity, and starting
                // an activity from another kind of context requires it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            case INSTALLED:
                tracker.put("result","enterapp").send();
                // If no activity can open the stored uri, a not-installed toast appears instead.
                try {
                    Intent intent1 = new Intent("android.intent.action.VIEW");
                    intent1.setData(Uri.parse(getApkFileName()));
                    getContext().startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(R.string.app_not_installed);
                }
                break;
            default:
                break;
        }
    }


    private void checkAndDownload(final File file) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(R.string.no_network);
        } else if (NetworkUtil.getNetworkType() != 2) {
            // 非WiFi网络时先弹框确认
            final ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setTitle(R.string.download_dialog_notwifi_tips);
            dialog.setNegativeButton(R.string.download_dialog_cancel, new DownloadCancelClickListener(this, dialog));
            dialog.setPositiveButton(R.string.download_dialog_ok, new DownloadConfirmClickListener(this, dialog, file));
            dialog.showDialog(false);
        } else {
            startDownload(file);
        }
    }

    private void startDownload(File file) {
        AppDownloadInfo request = new AppDownloadInfo();
        request.setIconResId(getIconResId());
        request.setAppName(getAppName());
        request.setPackageName(getPackageName());
        AppDownloadManager.getInstance().download(getContext(), request, Uri.fromFile(file));
        // The state becomes downloading as soon as the request is handed to the manager; later
        // changes arrive through onInstallStateChanged.
        state = InstallState.APK_DOWNLOADING;
        refreshState();
    }

    /**
     * A single redraw entry point, used after every state change.
     */
    private void refreshState() {
        updateState();
    }

    private boolean isApkDownloaded(){
        File saveFile = new File(StorageUtils.getDownloadFilePath(getAppName() + ".apk"));
        if(saveFile.exists()){
            return true;
        }
        return false;
    }
}
