/*
 * Handles a share request from web JavaScript. It converts the incoming data to a ShareModel and
 * dispatches it to ShareManager by platform name. It then registers a listener that later reports
 * the outcome to the page through JsBridge2 under the given callback name. Missing data and
 * unsupported platforms are answered at once with status -1. Later replies carry status 0 on
 * success or -1 on failure, each with the platform name mapped from the channel value.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.R;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

public class ShareJsHandler implements JsModelProcessor {

    /**
     * These names are sent back to the page in the "platform" field; getPlatformName picks one
     * from a channel value.
     */
    public static final String PLATFORM_WX_CIRCLE    = "WXCircle";
    public static final String PLATFORM_WX_FRIENDS   = "WXFriends";
    public static final String PLATFORM_QZONE        = "QZone";
    public static final String PLATFORM_QQ           = "QQ";
    public static final String PLATFORM_SINA_WEIBO   = "SinaWeibo";
    public static final String PLATFORM_TENCENT_WEIBO = "TencentWeibo";

    @Override
    public <D extends BaseJSModelData> void process(Context context, final D data, final String callbackName, final JSCallback jsCallback) {

        // The page is answered with -1 at once and nothing is shared.
        if (data == null) {
            JsBridge2.callJSMethod(jsCallback, callbackName, JsResponseBuilder.createBuilder().setStatus(-1)
                    .setMessage("share fail,maybe share data json was wrong.").build());
            return;
        }

        // Without a share callback from LoginManager the request ends here: it is only logged and
        // the page gets no reply.
        if (LoginManager.getInstance().getShareCallback(context) == null || context == null) {
            Logger5.warn("no share call back");
            return;
        }

        ShareInfo shareInfo = (ShareInfo) data;
        ShareModel shareModel = new ShareModel();
        shareModel.shareTitle = shareInfo.getTitle();
        shareModel.description = shareInfo.getDescription();
        shareModel.link = shareInfo.getLink();
        shareModel.imageUrl = shareInfo.getImageUrl();
        // Extra data from the page is carried on the model's tag.
        shareModel.mTag = shareInfo.getExtraData();
        // Matching is exact and case-sensitive, so "qq" takes the final branch; the listener is
        // registered only for the five handled platforms.
        if (TextUtils.equals(shareInfo.getPlatform(), "QQ")) {
            ShareManager.getInstance(context).shareToQQ((Activity)context, shareModel);
            addShareCallback(context, callbackName, jsCallback);
        } else if (TextUtils.equals(shareInfo.getPlatform(), "SinaWeibo")) {
            ShareManager.getInstance(context).shareToSinaWeibo((Activity)context, shareModel);
            addShareCallback(context, callbackName, jsCallback);
        } else if (TextUtils.equals(shareInfo.getPlatform(), "QZone")) {
            ShareManager.getInstance(context).shareToQZone((Activity)context, shareModel);
            addShareCallback(context, callbackName, jsCallback);
        } else if (TextUtils.equals(shareInfo.getPlatform(), "WXFriends")) {
            ShareManager.getInstance(context).shareToWxFriends((Activity) context, shareModel);
            addShareCallback(context, callbackName, jsCallback);
        } else if(TextUtils.equals(shareInfo.getPlatform(), "WXCircle")) {
            ShareManager.getInstance(context).shareToWxCircle((Activity) context, shareModel);
            addShareCallback(context, callbackName, jsCallback);
        } else {
            // Any other platform name, including null, is answered at once with status -1 and the
            // generic no-client text.
            String message = context.getString(R.string.web_browser_no_client);
            JsBridge2.callJSMethod(jsCallback, callbackName, JsResponseBuilder.createBuilder().setStatus(-1)
                    .setMessage(message).build());
        }

    }

    private void addShareCallback(final Context context, final String callbackName, final JSCallback jsCallback) {

        // Only success, failure and no-client send a reply; start and cancel are ignored, so a
        // cancelled share leaves the page without a response.
        ShareManager.getInstance(context).setShareListener(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(ShareModel model, ShareChannel channel) {

            }

            @Override
            public void onShareSuccess(ShareModel model, ShareChannel channel) {
                // The reply is status 0 plus the message and a "platform" field; for channel value
                // 4 that field is "WXFriends".
                String message = context.getString(R.string.share_success);
                String result = JsResponseBuilder.createBuilder().setStatus(0)
                        .setMessage(message).putField("platform", getPlatformName(channel.getValue()))
                        .build();

                JsBridge2.callJSMethod(jsCallback, callbackName, result);
            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel channel) {
                // Same shape as the success reply, but with status -1 and the share_fail text.
                String message = context.getString(R.string.share_fail);
                String result = JsResponseBuilder.createBuilder().setStatus(-1)
                        .setMessage(message).putField("platform", getPlatformName(channel.getValue()))
                        .build();

                JsBridge2.callJSMethod(jsCallback, callbackName, result);
            }

            @Override
            public void onShareCancel(ShareModel model, ShareChannel channel) {

            }

            @Override
            public void onShareNoClient(Context context, ShareModel model, ShareChannel channel) {
                // Uses the context passed to this callback, not the handler's, to pick a
                // client-specific hint.
                String message = getNoClientHint(context, channel.getValue());
                String result = JsResponseBuilder.createBuilder().setStatus(-1)
                        .setMessage(message).putField("platform", getPlatformName(channel.getValue()))
                        .build();
                JsBridge2.callJSMethod(jsCallback, callbackName, result);
            }
        });
    }

    // channel values: 0 QQ, 1 QZone, 2 Tencent Weibo, 3 Sina Weibo, 4 WeChat friends, 5 WeChat circle
    public static String getNoClientHint(Context context, int platform) {
        // A null context yields an empty hint instead of throwing.
        if (context == null) {
            return "";
        }
        String result;
        switch (platform) {
            // QQ and QZone share one hint, as do the two WeChat targets; unknown values such as 6
            // get the generic no-client text.
            case 0:
            case 1:
                result = context.getString(R.string.web_browser_no_qq_client);
                break;
            case 2:
                result = context.getString(R.string.web_browser_no_tencent_weibo_client);
                break;
            case 3:
                result = context.getString(R.string.web_browser_no_weibo_client);
                break;
            case 4:
            case 5:
                result = context.getString(R.string.web_browser_no_wechat_client);
                break;
            default:
                result = context.getString(R.string.web_browser_no_client);
                break;
        }
        return result;
    }

    /**
     * Unknown values, for example -1 or 6, fall to default and return an empty string.
     */
    public static String getPlatformName(int platform) {
        String platformName = "";
        switch (platform) {
            case 0:
                platformName = PLATFORM_QQ;
                break;
            case 1:
                platformName = PLATFORM_QZONE;
                break;
            case 2:
                platformName = PLATFORM_TENCENT_WEIBO;
                break;
            case 3:
                platformName = PLATFORM_SINA_WEIBO;
                break;
            case 4:
                platformName = PLATFORM_WX_FRIENDS;
                break;
            case 5:
                platformName = PLATFORM_WX_CIRCLE;
                break;

            default:
                break;
        }
        return platformName;
    }

}
