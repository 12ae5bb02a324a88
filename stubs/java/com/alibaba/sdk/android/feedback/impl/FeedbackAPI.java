// Stand-in for com.alibaba.sdk.android.feedback.impl.FeedbackAPI (Alibaba feedback SDK, not served):
// the SDK's own feedback page and server can't be had, so opening it shows nothing; it keeps the
// app key and the ext info the app hands over, and answers no unread messages.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

public final class FeedbackAPI {

    private static Application application;
    private static String appKey;
    private static JSONObject appExtInfo;
    private static int openCount;

    private FeedbackAPI() {
    }

    public static void init(Application context, String key) {
        application = context;
        appKey = key;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static JSONObject getAppExtInfo() {
        return appExtInfo;
    }

    public static void openFeedbackActivity() {
        openCount++;
    }

    public static int getOpenCount() {
        return openCount;
    }

    /**
     * An empty Fragment here, while the SDK's fragment shows its feedback page.
     */
    public static Fragment getFeedbackFragment() {
        return new Fragment();
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
