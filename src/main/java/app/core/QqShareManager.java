package app.core;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The share SDKs' entries with the app's keys (set through ShareFacade): the WeChat API and the
 * QQ entry.
 */
public final class QqShareManager {
    private static String weixinAppId = "";
    private static String qqAppKey = "";
    private static IWXAPI api;

    private QqShareManager() {
    }

    static void setKeys(String weixinKey, String qqKey) {
        if (weixinKey != null) {
            weixinAppId = weixinKey;
            api = null;
        }
        if (qqKey != null) {
            qqAppKey = qqKey;
        }
    }

    /** The WeChat API, registered with the app's WeChat key. */
    public static synchronized IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), weixinAppId);
            api.registerApp(weixinAppId);
        }
        return api;
    }

    /** Whether WeChat is installed. */
    public static boolean isInstalled(Context context) {
        return getApi(context).isWXAppInstalled();
    }

    public static Tencent getTencent(Context context) {
        return WxApiProvider.getInstance(context);
    }

    public static String getAppKey(Context context) {
        return qqAppKey;
    }
}
