/*
 * A static access point for the share SDK entries: the WeChat API comes from WeixinHelper, the
 * Tencent entry comes from WxApiProvider, and the QQ key is whatever setQqKey last stored.
 */
package app.core;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import common.WeixinHelper;

/**
 * The share SDKs' entries with the app's keys (set through ShareFacade): the WeChat API and the
 * QQ entry with its key.
 */
public final class QqShareManager {
    /**
     * Empty until setQqKey runs; getAppKey returns it unchanged and ignores its context.
     */
    private static String qqAppKey = "";

    private QqShareManager() {
    }

    static void setQqKey(String qqKey) {
        qqAppKey = qqKey;
    }

    /** The WeChat API, registered with the app's WeChat key (WeixinHelper). */
    public static IWXAPI getApi(Context context) {
        return WeixinHelper.getApi(context);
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
