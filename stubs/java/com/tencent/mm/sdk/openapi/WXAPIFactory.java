// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not served); only what the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the stand-in WeChat: it counts as installed, and keeps the requests the app sends it
 * ({@link #sentRequests}), in order, for a test to read; an API made without the app's key sends
 * nothing. WeChat's answer comes back as WeChat gives it: through the app's entry activity
 * (BaseWXEntryActivity.onResp), which a test plays.
 */
public class WXAPIFactory {
    private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (appId == null || appId.isEmpty()) {
                    return false;
                }
                synchronized (SENT) {
                    SENT.add(req);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Never calls the handler here, unlike the SDK, which reads WeChat's answer from
                // the intent and passes it to onReq or onResp.
                return false;
            }
        };
    }

    public static List<BaseReq> sentRequests() {
        synchronized (SENT) {
            return new ArrayList<BaseReq>(SENT);
        }
    }
}
