/*
 * Holds the app's WeChat id and secret and one WeChat API object, which is registered with the id
 * that was current when it was created. getApi builds it lazily under the class lock.
 */
package common;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's WeChat keys (given through ShareFacade) and the WeChat API registered with them.
 */
public final class WeixinHelper {
    public static String appId = "";
    public static String appSecret = "";

    private static IWXAPI api;
    private static String apiAppId;

    private WeixinHelper() {
    }

    public static synchronized IWXAPI getApi(Context context) {
        // The API is built again whenever appId has changed since the last registration, so keys
        // set later take effect on the next call.
        if (api == null || !appId.equals(apiAppId)) {
            // The application context is used, so the cached API never holds on to an activity.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
            api.registerApp(appId);
            apiAppId = appId;
        }
        return api;
    }
}
