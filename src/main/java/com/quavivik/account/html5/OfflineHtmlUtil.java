/*
 * Fetches the HTML version descriptor for the account pages from a host chosen by the current
 * environment, and unpacks a zip archive on a background thread. checkJavaScriptVersion builds a
 * GET request from getURL() and PATH, wraps it, and hands it to an ApiRequester, which delivers a
 * parsed HtmlVersionModel to the caller's callback. unZip runs the extraction off the main thread
 * and reports the result through Callback on the foreground. The two operations share no state and
 * can be called in any order.
 */
package com.quavivik.account.html5;

import com.quavivik.account.html5.model.HtmlVersionModel;
import com.quavivik.framework.api.request.APIGetRequest;

import java.io.File;

import o.EnvironmentManager;
import o.ResponseCallback;
import app.core.ZipUtil2;
import o.AsyncTaskHelper;
import app.core.LogUtil;
import o.ApiRequester;

public class OfflineHtmlUtil {
    private static final String ACCOUNT_URL_BETA = "http://yz.pass.api.example";
    private static final String ACCOUNT_URL_ALPHA = "http://beta.pass.api.example";
    private static final String ACCOUNT_URL_RELEASE = "http://pass.api.example";

    public static final String PATH = "/v1.1/getHtmlVersion.json";

    /**
     * Picks the base host from the current environment; every environment other than the two named
     * cases, including release, falls through to ACCOUNT_URL_RELEASE.
     */
    private static String getURL() {
        switch (EnvironmentManager.getInstance().getEnvironment()) {
            case ENV_ALPHA:
                return ACCOUNT_URL_ALPHA;
            case ENV_BETA:
                return ACCOUNT_URL_BETA;
            default:
                return ACCOUNT_URL_RELEASE;
        }
    }

    /**
     * 检测Javascript的版本
     *
     * @param callback
     */
    public static void checkJavaScriptVersion(ResponseCallback<HtmlVersionModel> callback) {
        ApiRequester requester = new ApiRequester();
        APIGetRequest request = new APIGetRequest(getURL(), PATH);
        HtmlRequestWrapper htmlRequestWrapper = new HtmlRequestWrapper(request);
        // The wrapped request is sent rather than the raw one; the response body is parsed into
        // HtmlVersionModel and passed to callback.
        requester.execute(htmlRequestWrapper.getWrappedRequest(), HtmlVersionModel.class, callback);
    }


    /**
     * 异步在后台解压，并在主线程中通知。
     *
     * @param file
     * @param path     解压到的目录
     * @param callback
     */
    public static void unZip(final File file, final String path, final Callback callback) {
        LogUtil.log("unzip start");
        AsyncTaskHelper.execute(new AsyncTaskHelper.BackgroundTask<File, Boolean>(file) {

            @Override
            protected Boolean onDoInBackground(File file) {
                // Any exception from extraction is caught and turned into false, so a missing file
                // or a bad archive never escapes the background task.
                try {
                    ZipUtil2.unzip(file.getAbsolutePath(), path);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("unzip error");
                    return false;
                }
            }

            @Override
            protected void onPostExecuteForeground(Boolean aBoolean) {
                // A null callback is allowed, and the result is then dropped; otherwise it
                // receives true only when ZipUtil2.unzip returned without throwing.
                if (callback != null) {
                    LogUtil.log("unzip success");
                    callback.onUnZipComplete(aBoolean);
                }
            }
        });
    }

    public interface Callback {
        /**
         * 解压完成后回调
         *
         * @param success true 解压成功；false 解压失败
         */
        void onUnZipComplete(boolean success);
    }
}
