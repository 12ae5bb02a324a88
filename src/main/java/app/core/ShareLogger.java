/*
 * Turns share events into analytics records under one log tag. trackShare flattens a ShareModel
 * and ShareChannel into nested Gson objects and sends them as a JSON string, while logEvent
 * forwards a caller-built data string unchanged. Both drop the call silently when the event code
 * is null or empty.
 */
package app.core;

import com.google.gson.JsonObject;

import android.text.TextUtils;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;

public class ShareLogger {
    public static final String LOG_TAG = "com.quavivik.sharesdk";

    public static final String EVENT_SHARE_START = "10000";
    public static final String EVENT_SHARE_SUCCESS = "10001";
    public static final String EVENT_SHARE_ERROR = "10002";
    public static final String EVENT_SHARE_FAIL = "10003";
    public static final String EVENT_SHARE_CANCEL = "10004";

    public static void trackShare(String event, ShareModel shareModel, ShareChannel shareChannel) {
        if (!TextUtils.isEmpty(event)) {
            JsonObject media = new JsonObject();
            // The media object is filled only when the model carries media; any media that is not
            // AudioShareMedia is labelled "video".
            if (shareModel != null && shareModel.shareMedia != null) {
                media.addProperty("type", (shareModel.shareMedia instanceof AudioShareMedia) ? "audio" : "video");
                media.addProperty("url", shareModel.shareMedia.url);
                media.addProperty("duration", shareModel.shareMedia.duration);
            }
            //内容
            JsonObject data = new JsonObject();
            // With a null model, data stays an empty object, so the payload is {"channel":...,
            // "data":{}}.
            if (shareModel != null) {
                data.addProperty("title", shareModel.shareTitle);
                data.addProperty("des", shareModel.description);
                data.addProperty("action_url", shareModel.link);
                data.addProperty("image", shareModel.imageUrl);
                // The media object is attached even when it was left empty.
                data.add("media", media);
            }
            JsonObject shareData = new JsonObject();
            shareData.addProperty("channel", shareChannel == null ? null : shareChannel.name());
            shareData.add("data", data);
            AnalyticsTracker.getInstance().log(null, LOG_TAG, event, shareData.toString());
        }
    }

    public static void logEvent(String event, String data) {
        if (!TextUtils.isEmpty(event)) {
            AnalyticsTracker.getInstance().log(null, LOG_TAG, event, data);
        }
    }

}
