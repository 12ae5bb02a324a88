/*
 * Lets the web page set the native action bar title. JavaScript calls setTitle with JSON such as
 * {"title":"Login"}. The title is extracted and passed, with the page's callback wrapped in a
 * JSCallback, to the single registered listener. With no listener the call only logs.
 */
package com.quavivik.account.html5;

import android.webkit.JavascriptInterface;

import app.core.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlNavigator {

    public static final String TITLE = "title";

    public static HtmlNavigator getInstance() {
        if(sInstance == null) {
            synchronized (HtmlNavigator.class) {
                if(sInstance == null) {
                    sInstance = new HtmlNavigator();
                }
            }
        }

        return sInstance;
    }

    private static HtmlNavigator sInstance;

    private OnActionBarTitleChangeListener mOnActionBarTitleChangeListener;

    private HtmlNavigator() {

    }

    @JavascriptInterface
    public void setTitle(String titleJson) {
        // This form is for pages that pass no callback. JSCallback stores nothing for the null
        // string.
        setTitle(titleJson, null);
    }

    @JavascriptInterface
    public void navigator_closeWindow() {
        Logger.log("navigator_closeWindow");
    }

    @JavascriptInterface
    public void setTitle(String titleJson, String callback) {
        String title = titleJson;
        Logger.log("titleJson:" + titleJson + ",callback:" + callback);
        if(mOnActionBarTitleChangeListener != null) {
            try {
                // If titleJson is not a JSON object with a "title" key, the exception is printed
                // and the raw titleJson is used as the title.
                JSONObject jsonObject = new JSONObject(titleJson);
                title = jsonObject.getString(TITLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mOnActionBarTitleChangeListener.setActionBarTitle(title, new JSCallback(callback));
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null stops titles from
     * being forwarded.
     */
    public void setOnActionBarTitleChangeListener(OnActionBarTitleChangeListener listener) {
        mOnActionBarTitleChangeListener = listener;
    }

    public interface OnActionBarTitleChangeListener {
        void setActionBarTitle(String title, JSCallback callback);
    }
}
