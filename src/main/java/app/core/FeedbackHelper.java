/*
 * Wraps the FeedbackAPI calls for the feedback screen, the embeddable fragment and the unread
 * count. init must run with the Application and app key before the other calls. The WithExtInfo
 * and WithJson variants first hand extra key-value data to FeedbackAPI, then open the screen or
 * return the fragment. ExtInfoBuilder collects those extras as strings, and applyExtInfo turns
 * them into a JSONObject.
 */
package app.core;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function：意见反馈帮助类
 */
public class FeedbackHelper {
    public static void init(Application context, String appKey) {
        FeedbackAPI.init(context, appKey);
    }

    /**
     * 打开二级页面
     */
    public static void openFeedbackActivity() {
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * 打开二级页面
     * 提交反馈和联系开发者都会有扩展信息
     */
    public static void openFeedbackActivityWithExtInfo(ExtInfoBuilder extInfo) {
        // The extras are set before the screen opens, so the page that opens already carries them.
        applyExtInfo(extInfo);
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * 打开二级页面
     * 提交反馈和联系开发者都会有扩展信息
     */
    public static void openFeedbackActivityWithJson(JSONObject jsonObject) {
        FeedbackAPI.setAppExtInfo(jsonObject);
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * 获取Fragment,添加到您的Activity中
     */
    public static Fragment getFeedbackFragment() {
        return FeedbackAPI.getFeedbackFragment();
    }

    /**
     * 获取Fragment,添加到您的Activity中
     */
    public static Fragment getFeedbackFragmentWithJson(JSONObject jsonObject) {
        // The JSON is passed through unchanged, whereas the builder variant always sends string
        // values.
        FeedbackAPI.setAppExtInfo(jsonObject);
        return FeedbackAPI.getFeedbackFragment();
    }

    /**
     * 获取Fragment,添加到您的Activity中
     */
    public static Fragment getFeedbackFragmentWithExtInfo(ExtInfoBuilder extInfo) {
        applyExtInfo(extInfo);
        return FeedbackAPI.getFeedbackFragment();
    }

    /**
     * 获取未读消息数
     */
    public static void getUnreadCount(IUnreadCountCallback callback) {
        // The count arrives through the callback rather than as a return value.
        FeedbackAPI.getFeedbackUnreadCount(callback);
    }

    /**
     * A null builder returns early without calling setAppExtInfo, so any extras set by an earlier
     * call are left in place.
     */
    private static void applyExtInfo(ExtInfoBuilder extInfoBuilder) {
        if (extInfoBuilder == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // A JSONException stops the copy partway, but the object built so far is still sent on the
        // last line.
        try {
            Iterator<Map.Entry<String, String>> iterator = extInfoBuilder.extras.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                // JSONObject.put throws JSONException for a null key, which ends the loop.
                // Duplicate keys cannot occur, because the map already holds one value per key.
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(jsonObject);
    }

    /**
     * Gives access only through create. Every put stores a string in a HashMap, so putting a key
     * again replaces its earlier value. For example, putInt("a", 1) followed by putString("a",
     * "x") leaves "x".
     */
    public static class ExtInfoBuilder {
        Map<String, String> extras;

        private ExtInfoBuilder() {
            extras = new HashMap<>();
        }

        public static ExtInfoBuilder create() {
            return new ExtInfoBuilder();
        }

        public ExtInfoBuilder putString(String key, String value) {
            this.extras.put(key, value);
            return this;
        }

        public ExtInfoBuilder putInt(String key, int value) {
            this.extras.put(key, Integer.toString(value));
            return this;
        }

        public ExtInfoBuilder putLong(String key, long value) {
            this.extras.put(key, Long.toString(value));
            return this;
        }

        public ExtInfoBuilder putFloat(String key, float value) {
            this.extras.put(key, Float.toString(value));
            return this;
        }

        public ExtInfoBuilder putDouble(String key, double value) {
            this.extras.put(key, Double.toString(value));
            return this;
        }

        public ExtInfoBuilder putBoolean(String key, boolean value) {
            this.extras.put(key, Boolean.toString(value));
            return this;
        }

        /**
         * The value must not be null, because value.toString() would throw a NullPointerException.
         */
        public ExtInfoBuilder putObject(String key, Object value) {
            this.extras.put(key, value.toString());
            return this;
        }
    }
}
