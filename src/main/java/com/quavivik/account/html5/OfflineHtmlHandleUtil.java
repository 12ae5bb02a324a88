/*
 * Does the network and file work for offline login pages. checkJavaScriptVersion asks the account
 * service for the latest page version, choosing the host from the app environment. unZip extracts
 * a downloaded package away from the calling thread. OfflineHtmlManager chains the two steps, and
 * each step reports its result through a callback.
 */
package com.quavivik.account.html5;

import com.quavivik.account.html5.model.HtmlVersionModel;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.env.HJEnvironment;

import java.io.File;

import common.ApiCallback;
import app.core.ApiUrlImpl;
import app.core.AppContext;
import app.core.AsyncHttpProvider;
import app.core.AsyncTaskRunner;
import app.core.Logger;
import app.core.ResponseCallback3;
import app.core.ZipUtil2;

/**
 * html操作入口类
 */
public class OfflineHtmlHandleUtil {

    public static final String PATH = "/v1.1/getHtmlVersion.json";

    private static final String ACCOUNT_URL_RELEASE = "https://account.service.example";
    private static final String ACCOUNT_URL_BETA = "https://beta.account.service.example";

    /**
     * Beta uses the beta host and alpha the configured host. Every other environment, including
     * release, uses the release host.
     */
    private static String getURL(){
        HJEnvironment environment = AppContext.getInstance().getEnvironment();
        switch (environment) {
            case ENV_BETA:
                return ACCOUNT_URL_BETA;
            case ENV_ALPHA:
                // the development host comes from the pass_url setting, like the account API's
                return new ApiUrlImpl().getApiUrl("pass");
            default:
                return ACCOUNT_URL_RELEASE;
        }
    }

    /**
     * 查询offline html的信息
     */
    public static void checkJavaScriptVersion(final ApiCallback<HtmlVersionModel> callback) {
        // The request is a GET to the chosen host plus PATH, and HtmlRequestWrapper adds the
        // device headers before it is sent.
        BaseAPIRequest request = new APIGetRequest(getURL(), PATH);
        HtmlRequestWrapper requestWrapper = new HtmlRequestWrapper(request);
        new AsyncHttpProvider().send(requestWrapper.getWrappedRequest(), HtmlVersionModel.class, new ResponseCallback3<HtmlVersionModel>() {
            @Override
            public void onSuccess(HtmlVersionModel result, int statusCode) {
                callback.onRequestSuccess(result, statusCode);
            }

            @Override
            public void onFailure(HtmlVersionModel result, int statusCode) {
                // A failed request may carry no body, so an empty HtmlVersionModel is substituted.
                // The callback therefore never receives null and can call getCode or getMessage on
                // it.
                callback.onRequestFail(result != null ? result : new HtmlVersionModel(), statusCode);
            }
        });
    }

    /**
     * 异步操作
     */
    public static void unZip(final File file, final String path,
                             final Callback callback) {
        Logger.log("unzip start");
        // ShareTask passes file to doInBackground, where extraction runs away from the caller; the
        // Boolean result then goes to onPostExecute.
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<File, Boolean>(file) {

            @Override
            protected Boolean doInBackground(File file) {
                try {
                    ZipUtil2.unzip(file.getAbsolutePath(), path);
                } catch (Exception e) {
                    // Any exception during extraction, such as a corrupt archive, turns into false
                    // instead of propagating.
                    e.printStackTrace();
                    Logger.log("unzip error");
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // With a null callback the extraction still runs, but its result is discarded.
                if (callback != null) {
                    Logger.log("unzip success");
                    callback.onUnZipComplete(result);
                }
            }
        });

    }

    /**
     * html解压缩的回调
     */
    public interface Callback {
        void onUnZipComplete(boolean result);
    }
}
