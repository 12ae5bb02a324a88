/*
 * Shows one recommended app as a grid cell and acts on it according to its install status. bind
 * stores the package, scheme, name, icons and download URL, then derives the status from the
 * device and the APK files, and updateViewState turns that status into the label, the download
 * badge and the enabled state. A click logs an analytics event and then starts a download, opens
 * the installer or launches the app. While attached, the view listens to ToolStatusManager and
 * re-derives its status when an event names its package.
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
import com.quavivik.framework.studytool.entity.ToolItem;

import java.io.File;
import java.util.HashMap;

import shared.AnalyticsAgent;
import shared.DownloadStats;
import app.core.NetworkUtils;
import shared.NotifyDialog;
import app.core.ToastUtils;
import shared.ToolFileUtils;
import shared.ToolStatusManager;

public class AppRecommendEntryItemView extends RelativeLayout implements
        View.OnClickListener, ToolStatusManager.OnToolStatusChangedListener {
    private ImageView downloadIconView;
    private ImageView iconView;
    private TextView nameView;
    private String toolName;
    private String packageName;
    private String scheme;
    private int iconRes;
    /**
     * Starts as UNINSTALLED; it is changed only by refreshStatus, by startDownload, and by onClick
     * when a downloaded file has vanished.
     */
    private ToolItem.ToolAppStatus status = ToolItem.ToolAppStatus.UNINSTALLED;
    /**
     * Outside listener; setOnClickListener stores here every listener that is not an entry view,
     * and onClick calls it last.
     */
    private OnClickListener clickListener;
    private String appUrl;

    public AppRecommendEntryItemView(Context context) {
        this(context, null, 0);
    }

    public AppRecommendEntryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextView titleView;

    public AppRecommendEntryItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Must inflate before anything else touches the views, since setToolName, setIconRes and
        // setDownloadIcon write into them directly.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.st_view_tools_entry_item_grid, this);
        downloadIconView = (ImageView) findViewById(R.id.tools_entry_download_icon);
        iconView = (ImageView) findViewById(R.id.tools_entry_icon);
        nameView = (TextView) findViewById(R.id.tools_entry_name);
        titleView = (TextView) findViewById(R.id.tools_entry_app_title);
        // Passing this makes the view its own framework click handler, because the overridden
        // setOnClickListener forwards only entry views to the framework.
        this.setOnClickListener(this);
    }

    /**
     * Registers while attached. Events arriving before a package is bound are ignored, because
     * equalsIgnoreCase against a null package is false.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ToolStatusManager.getInstance().addListener(this);
        // The status is re-derived on each attach, because the app may have been installed or its
        // file removed while the view was off screen.
        refreshStatus();
        refreshView();
    }

    /**
     * Unregisters before detaching, so status events stop reaching a view that is no longer shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        ToolStatusManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    public void bind(String packageName, String scheme, String toolName,
            int iconRes, String appUrl, int downloadIconRes) {
        // The tag is the package name, which AppRecommendGridView.findItemByTag searches for.
        setTag(packageName);
        setPackageName(packageName);
        // packageName must not be null here, since equals is called on it.
        setTitleByPackage(packageName);
        setScheme(scheme);
        setToolName(toolName);
        setIconRes(iconRes);
        setDownloadIcon(downloadIconRes);
        setAppUrl(appUrl);
        // The status is derived only after the package is stored, because refreshStatus does
        // nothing while the package is null; updateViewState then applies it.
        refreshStatus();
        updateViewState();
    }

    private void setTitleByPackage(String packageName) {
        if (packageName.equals("com.quavivik.normandy")) {
            titleView.setText("练听力");
        } else if (packageName.equals("com.quavivik.cctalk")) {
            titleView.setText("练口语");
        } else if (packageName.equals("com.quavivik.hjclass")) {
            titleView.setText("学课程");
        } else if (packageName.equals("com.quavivik.dict")) {
            titleView.setText("查单词");
        }
    }

    /**
     * Only APK_DOWNLOADING disables the cell, and only UNINSTALLED shows the download badge. While
     * downloading or downloaded, a status string replaces the tool name; the other two states put
     * the tool name back.
     */
    private void updateViewState() {
        switch (status) {
        case UNINSTALLED:
            downloadIconView.setVisibility(View.VISIBLE);
            nameView.setText(toolName);
            setEnabled(true);
            break;
        case APK_DOWNLOADING:
            downloadIconView.setVisibility(View.GONE);
            nameView.setText(R.string.downloading);
            setEnabled(false);
            break;
        case APK_DOWNLOADED:
            downloadIconView.setVisibility(View.GONE);
            nameView.setText(R.string.click_install);
            setEnabled(true);
            break;
        case INSTALLED:
            downloadIconView.setVisibility(View.GONE);
            nameView.setText(toolName);
            setEnabled(true);
            break;

        default:
            break;
        }
    }

    /**
     * Checks run in priority order, so an installed app reads INSTALLED even if its APK files
     * remain, and a finished APK outranks an in-progress one; with no package bound, the old
     * status is kept.
     */
    private void refreshStatus() {
        if (getPackageName() == null) {
            return;
        }
        if (ToolFileUtils.isAppInstalled(getContext(), getPackageName())) {
            status = ToolItem.ToolAppStatus.INSTALLED;
        } else if (ToolFileUtils.getDownloadedApkFile(getPackageName()).exists()) {
            status = ToolItem.ToolAppStatus.APK_DOWNLOADED;
        } else if (ToolFileUtils.getDownloadingApkFile(getPackageName()).exists()) {
            status = ToolItem.ToolAppStatus.APK_DOWNLOADING;
        } else {
            status = ToolItem.ToolAppStatus.UNINSTALLED;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public AppRecommendEntryItemView setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AppRecommendEntryItemView setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public AppRecommendEntryItemView setToolName(String toolName) {
        this.toolName = toolName;
        // updateViewState may replace this label again when the status calls for a progress or
        // install text.
        nameView.setText(toolName);
        return this;
    }

    public AppRecommendEntryItemView setIconRes(int iconRes) {
        // Zero or negative ids leave the previous icon and iconRes in place; iconRes is later used
        // as the download id.
        if (iconRes <= 0) {
            return this;
        }
        this.iconRes = iconRes;
        iconView.setImageResource(iconRes);
        return this;
    }

    public void setDownloadIcon(int iconRes) {
        downloadIconView.setImageResource(iconRes);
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

    public String getToolName() {
        return toolName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getScheme() {
        return scheme;
    }

    public AppRecommendEntryItemView setAppUrl(String appUrl) {
        this.appUrl = appUrl;
        return this;
    }

    public String getAppUrl() {
        return appUrl;
    }

    /**
     * Maps the known packages to the name sent as the analytics appname; an empty or unrecognised
     * package gives an empty string.
     */
    private String getAppNameByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        if (packageName.equals("com.quavivik.cctalk")) {
            return "cctalk";
        } else if (packageName.equals("com.quavivik.hjclass")) {
            return "示例网校";
        } else if (packageName.equals("com.hjwordgames")) {
            return "开心词场";
        } else if (packageName.equals("com.quavivik.dict")) {
            return "示例词典";
        } else if (packageName.equals("com.quavivik.normandy")) {
            return "示例学习";
        } else {
            return "";
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only an entry view reaches the framework; anything else, such as the grid's wrapper, is
        // kept in clickListener, so an outside listener never replaces the internal handler.
        if (l instanceof AppRecommendEntryItemView) {
            super.setOnClickListener(l);
        } else {
            clickListener = l;
        }
    }

    @Override
    public void onClick(final View v) {
        // The cell is disabled while the action runs and enabled again at the end; the
        // deleted-file path returns early, skips the outside listener, and is re-enabled through
        // the UNINSTALLED view state instead.
        v.setEnabled(false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appname", toolName);
        switch (status) {
        case UNINSTALLED:
            map.put("result", "download");
            map.put("appname", getAppNameByPackage(packageName));
            AnalyticsAgent.getInstance().onEvent(getContext(), "more_recommend_app", map);
            // The download target is the in-progress file, the same path refreshStatus checks
            // before it reports APK_DOWNLOADING.
            checkAndDownload(ToolFileUtils.getDownloadingApkFile(getPackageName()));
            break;
        case APK_DOWNLOADING:
            break;
        case APK_DOWNLOADED:
            map.put("result", "install");
            map.put("appname", getAppNameByPackage(packageName));
            AnalyticsAgent.getInstance().onEvent(getContext(), "more_recommend_app", map);
            File file = ToolFileUtils.getDownloadedApkFile(getPackageName());
            // The status can be stale if the APK was deleted since the last refresh; in that case
            // the cell falls back to UNINSTALLED without launching anything.
            if (!file.exists()) {
                ToastUtils.show(R.string.file_has_been_deleted);
                status = ToolItem.ToolAppStatus.UNINSTALLED;
                refreshView();
                return;
            }
            // A VIEW intent with the APK MIME type hands the file to the system installer;
            // NEW_TASK is set because the context is not guaranteed to be an activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            break;
        case INSTALLED:
            map.put("result", "enterapp");
            map.put("appname", getAppNameByPackage(packageName));
            AnalyticsAgent.getInstance().onEvent(getContext(), "more_recommend_app", map);
            try {
                // If no activity handles the stored scheme, only the two known schemes get a
                // second try, and any other scheme ends without a message; other failures, or a
                // failing fallback, show the not-installed toast.
                launchUri(getScheme());
            } catch (ActivityNotFoundException ex) {
                // fall back to the alternative scheme of a known app
                try {
                    if (ToolStatusManager.PRIMARY_SCHEME.equals(getScheme())) {
                        launchUri(ToolStatusManager.PRIMARY_SCHEME_FALLBACK);
                    } else if (ToolStatusManager.SECONDARY_SCHEME.equals(getScheme())) {
                        launchUri(ToolStatusManager.SECONDARY_SCHEME_FALLBACK);
                    }
                } catch (Exception e1) {
                    ToastUtils.show(R.string.app_not_installed);
                }
            } catch (Exception e) {

                ToastUtils.show(R.string.app_not_installed);
            }
            break;

        default:
            break;
        }
        v.setEnabled(true);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Throws ActivityNotFoundException when no activity handles the URI, and the INSTALLED branch
     * of onClick relies on this to try a fallback.
     */
    private void launchUri(String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(scheme));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * check not wifi and download
     * 
     * @param file
     */
    private void checkAndDownload(final File file) {
        // With no network, only a toast is shown. Network type 10 starts the download at once; any
        // other type asks first, and the download starts only if the user confirms.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // not on wifi: ask before downloading
            if (NetworkUtils.getNetworkType(getContext()) != 10) {
                final NotifyDialog dialog = new NotifyDialog(getContext());
                dialog.setTitle(R.string.download_dialog_notwifi_tips);
                dialog.setNegativeButton(R.string.download_dialog_cancel,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }

                        });
                dialog.setPositiveButton(R.string.download_dialog_ok,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startDownload(file);
                            }

                        });
                dialog.show(false);
            } else {
                startDownload(file);
            }
        } else {
            ToastUtils.show(R.string.no_network);
        }
    }

    /**
     * The icon resource id serves as the download id, and the name and URL come from bind. The
     * status becomes APK_DOWNLOADING at once rather than waiting for a manager event, so the cell
     * updates before the download stats are recorded.
     */
    private void startDownload(File file) {
        DownloadTask task = new DownloadTask();
        task.setDownloadId(getIconRes());
        task.setDownloadName(getToolName());
        task.setDownloadUrl(getAppUrl());
        ToolStatusManager.getInstance().download(getContext(), task, Uri.fromFile(file));
        status = ToolItem.ToolAppStatus.APK_DOWNLOADING;
        refreshView();
        DownloadStats.onDownloadStarted(getAppUrl(), getPackageName());
    }

    @Override
    public void onToolStatusChanged(String pkgName, ToolItem.ToolAppStatus status) {
        // Events with an empty name, a null status or another package are ignored; the status
        // passed in is not used, because the cell re-derives its own from the device and the
        // files.
        if (!TextUtils.isEmpty(pkgName) && status != null
                && pkgName.equalsIgnoreCase(getPackageName())) {
            refreshStatus();
            refreshView();
        }
    }

    /**
     * Applies the current status only; callers that need a fresh status call refreshStatus first,
     * as onAttachedToWindow and onToolStatusChanged do.
     */
    private void refreshView() {
        updateViewState();
    }
}
