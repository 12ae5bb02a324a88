/*
 * Static wrappers that pass their arguments unchanged to the Weibo SDK's HttpManager and return
 * its string result.
 */
package app.core;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.HttpManager;

public class WeiboHttpUtils {
    public static String httpGet(Context context, String url, String token, HttpCallback callback) {
        return HttpManager.ˋ(context, url, token, callback);
    }

    /**
     * Unlike the other wrappers, this one lets WeiboException propagate to the caller.
     */
    public static String httpPost(Context context, String url, String token, String data) throws WeiboException {
        return HttpManager.ˏ(context, url, token, data);
    }

    public static String httpRequest(Context context, String url, String token, HttpCallback callback) {
        return HttpManager.ˊ(context, url, token, callback);
    }

    public static void executeRequest(Context context, String source, HttpCallback requestor, String url, WeiboRequestListener listener) {
        // Creates a new WeiboTaskWorker on every call and runs execute with a single null Void
        // argument.
        new WeiboAsyncRunner.WeiboTaskWorker(context, source, requestor, url, listener).execute(new Void[]{null});
    }
}
