/*
 * Keeps the locally stored login pages up to date. getOfflineHtml compares the stored page version
 * with the online version and the minimum version. When an update is needed, download fetches the
 * zip and unZip extracts it into a folder named after the version. The outcome goes to the
 * registered OnUnZipSuccessCallback. The version fields are filled by the version response and
 * read later by the download callbacks, so download depends on a preceding getOfflineHtml.
 */
package com.quavivik.account.html5;

import android.content.Context;

import com.quavivik.account.html5.model.HtmlVersionModel;

import java.io.File;

import common.ApiCallback;
import app.core.FileDownloader;
import app.core.FileUtils3;
import common.HtmlUpdateStatus;
import app.core.Logger;
import app.core.LegacyPreferences;
import common.VersionHelper;

/**
 * @description: html资源管理类
 */
public class OfflineHtmlManager {

    public static final String LOGIN_HTML_VERSION = "login_html_version";
    public static final String PREVIOUS_LOGIN_HTML_VERSION = "previous_login_html_version";
    private static volatile OfflineHtmlManager sInstance;
    private OnUnZipSuccessCallback mOnUnZipSuccessCallback;

    /**
     * Set from the latest version response; the download callbacks read them to save versions and
     * report the online URL.
     */
    private String mCurrentVersion;
    private String mOnLineVersion;
    private String mOnLineUrl;

    public static OfflineHtmlManager getInstance() {
        if (sInstance == null) {
            synchronized (OfflineHtmlManager.class) {
                if (sInstance == null) {
                    sInstance = new OfflineHtmlManager();
                }
            }
        }
        return sInstance;
    }

    private OfflineHtmlManager() {

    }

    private Context mContext;

    /**
     * Must be set before a version check succeeds, because the default version comes from this
     * context, not from the context passed to getOfflineHtml.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * offline html处理流程
     */
    public void getOfflineHtml(final Context context, final String downloadFilePath,
                               final String filePath) {

        //检查当前offline html信息
        OfflineHtmlHandleUtil.checkJavaScriptVersion(new ApiCallback<HtmlVersionModel>() {
            @Override
            public void onRequestSuccess(HtmlVersionModel result, int statusCode) {
                // The version is read under the same key as LOGIN_HTML_VERSION. Until an update
                // has been saved, VersionHelper's default for mContext is used.
                Logger.log("request offline html success");
                //获取当前html版本号
                mCurrentVersion = LegacyPreferences.getString("login_html_version",VersionHelper.getDefaultVersion(mContext));
                //获取线上的版本号
                mOnLineVersion = result.getData().getVersion();
                String minVersion = result.getData().getMinVersion();
                //获取线上的url
                mOnLineUrl = result.getData().getOnLineUrl();
                //如果线上低版本号大于当前h5版本号则进入强制更新模式
                if (compareVersion(mCurrentVersion, minVersion) < 0) {
                    // Forced mode applies when the local version is below minVersion. For example,
                    // with current "1.2", min "1.5" and online "2.0", the status is set to false
                    // and 2.0 is downloaded to downloadFilePath/2.0.zip and extracted to
                    // filePath/2.0.
                    mIsForceUpdate = true;
                    HtmlUpdateStatus.getInstance().setStatus(context, false);
                    mDownloadUrl = result.getData().getDownloadUrl();
                    download(mDownloadUrl, downloadFilePath + "/" + mOnLineVersion + ".zip", filePath + "/" +
                            mOnLineVersion);
                } else //如果低于线上版本也进入更新
                    if (compareVersion(mCurrentVersion, mOnLineVersion) < 0) {
                        // A normal update happens only when the online version is newer, for
                        // example "1.9" against "1.10". An equal or older online version downloads
                        // nothing.
                        String downloadUrl = result.getData().getDownloadUrl();
                        download(downloadUrl, downloadFilePath + "/" + mOnLineVersion + ".zip", filePath + "/" +
                                mOnLineVersion);
                    }
            }

            @Override
            public void onRequestFail(HtmlVersionModel result, int statusCode) {
                // result is never null here, because OfflineHtmlHandleUtil substitutes an empty
                // model on failure.
                Logger.log("request offline html fail ,code:" + result.getCode() + ",message:" + result.getMessage());
            }
        });
    }

    private boolean mIsForceUpdate;
    private String mDownloadUrl;

    /**
     * 按段比较版本号，数字段按数值比较
     */
    private static int compareVersion(String v1, String v2) {
        // A missing segment counts as "0", and a pair that does not both parse as longs is
        // compared as strings. So "1.10" vs "1.9" is positive because 10 > 9, "1.2" equals
        // "1.2.0", and "1.2a" vs "1.2b" falls back to string order.
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 下载zip包
     */
    public void download(final String downloadUrl, final String path, final String filePath) {
        // path is the zip location and filePath the extraction folder. Every outcome is reported
        // through mOnUnZipSuccessCallback, never returned.
        FileDownloader.download(downloadUrl, path, new FileDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                Logger.log("download start");
            }

            @Override
            public void onSuccess(int responseCode, final File file) {
                Logger.log("download success, file path:" + file.getPath());
                OfflineHtmlHandleUtil.unZip(file, filePath, new OfflineHtmlHandleUtil.Callback() {
                    @Override
                    public void onUnZipComplete(boolean result) {
                        // The zip is deleted whatever the extraction result. A failed package
                        // leaves the stored version unchanged, so the next check downloads it
                        // again.
                        FileUtils3.deleteFile(path);
                        if (result) {
                            //判断解压包中是否有此页面
                            File target = new File(filePath + "/" + "login.html");
                            if (target.exists()) {
                                if (mOnUnZipSuccessCallback != null) {
                                    // Versions are saved only when a callback is registered. The
                                    // old version moves to the previous key before the new one is
                                    // stored.
                                    LegacyPreferences.putString(PREVIOUS_LOGIN_HTML_VERSION,mCurrentVersion);
                                    LegacyPreferences.putString(LOGIN_HTML_VERSION,mOnLineVersion);
                                    Logger.log("save version,previous:"+mCurrentVersion+",OnlineVersion:"+mOnLineVersion);
                                    mOnUnZipSuccessCallback.onUnZipSuccess(mIsForceUpdate, mOnLineUrl);
                                }
                            } else {//如果此页面不存在
                                if (mOnUnZipSuccessCallback != null) {
                                    // Every failure path resets HtmlUpdateStatus and then reports
                                    // onUnZipFail with the same force flag and online URL.
                                    HtmlUpdateStatus.getInstance().reset();
                                    mOnUnZipSuccessCallback.onUnZipFail(mIsForceUpdate, mOnLineUrl);
                                }
                            }


                        } else {//解压失败
                            if (mOnUnZipSuccessCallback != null) {
                                HtmlUpdateStatus.getInstance().reset();
                                mOnUnZipSuccessCallback.onUnZipFail(mIsForceUpdate, mOnLineUrl);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int responseCode, File file) {
                // A download failure skips extraction and is reported through onUnZipFail, so the
                // receiver sees download and extraction failures the same way.
                Logger.log("download failure, code:" + responseCode);
                if (mOnUnZipSuccessCallback != null) {
                    HtmlUpdateStatus.getInstance().reset();
                    mOnUnZipSuccessCallback.onUnZipFail(mIsForceUpdate, mOnLineUrl);
                }
            }
        });
    }

    /**
     * 解压成功的回调类
     */
    public interface OnUnZipSuccessCallback {
        void onUnZipSuccess(boolean isForceUpdate, String onLineUrl);

        void onUnZipFail(boolean isForceUpdate, String onLineUrl);
    }

    /**
     * 设置解压回调
     */
    public void setOnUnZipSuccessCallback(OnUnZipSuccessCallback callback) {
        // Only one receiver is kept and a later call replaces it. With none set, outcomes are not
        // reported and no version is saved.
        this.mOnUnZipSuccessCallback = callback;
    }

}
