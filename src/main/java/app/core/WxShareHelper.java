/*
 * Shares a ShareModel to a WeChat chat or timeline scene. When QqShareManager reports the app as
 * installed, a background task builds a SendMessageToWX request, choosing the media object from
 * what the model holds, and the post-execute step sends the request through QqShareManager's API.
 * Otherwise the share falls back on the UI thread to ShareManager's channel share and the activity
 * is finished. The builder rewrites model.imageUrl in place, so callers see the changed path
 * afterwards.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 微信分享帮助类
 * 分享给好友
 * 分享至朋友圈
 */
public class WxShareHelper {
    // 图片分享时的缩略图尺寸
    private static final int WIDTH_LIMIT = 480;

    // 其他分享时的缩略图尺寸
    private static final int HEIGHT_LIMIT = 360;

    /**
     * Uses the session scene, which the fallback maps to the friend channel.
     */
    public static void shareToSession(final Activity activity, final ShareModel model) {
        share(activity, model, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Uses the timeline scene, which the fallback maps to the circle channel.
     */
    public static void shareToTimeline(final Activity activity, final ShareModel model) {

        share(activity, model, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享
     *
     * @param activity 当前Activity
     * @param model    数据模型
     * @param scene    微信分享场景
     */
    private static boolean share(final Activity activity, final ShareModel model, final int scene) {
        // Both branches finish asynchronously. The return value only tells which branch was taken,
        // and the two public callers ignore it.
        boolean isShareIns = QqShareManager.isInstalled(activity);
        if (isShareIns) {
            // The model is passed as the task parameter and reaches buildMessage through
            // doInBackground. The built request reaches sendMessage through onPostExecute.
            AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask(model) {
                @Override
                protected Object doInBackground(Object param) {
                    return buildMessage((ShareModel) param);
                }

                @Override
                protected void onPostExecute(Object message) {
                    sendMessage((SendMessageToWX.Req) message);
                }

                /**
                 * 构建消息对象
                 * @return  消息对象实例
                 */
                protected SendMessageToWX.Req buildMessage(ShareModel model) {
                    // The converted path is written back into the model, so the branch tests and
                    // thumbnail loading below all see the converted value.
                    model.imageUrl = ShareUtils.toSdkImagePath(activity, model.imageUrl);


                    String transaction = "";
                    WXMediaMessage.IMediaObject mediaObject = null;
                    WXMediaMessage msg = new WXMediaMessage();

                    // Branch order decides the message type: audio, video, link, bare image, then
                    // title with description and image, then text. A model that has both a link
                    // and an image is therefore sent as a webpage.
                    if (model.shareMedia instanceof AudioShareMedia) {
                        // Audio is shared as a webpage that points at the media URL, not as a
                        // music object.
                        transaction = ("webpage");
                        WXWebpageObject obj = new WXWebpageObject();
                        obj.webpageUrl = model.shareMedia.url;
                        mediaObject = obj;
                    } else if (model.shareMedia instanceof VideoShareMedia) {
                        transaction = ("video");
                        WXVideoObject obj = new WXVideoObject();
                        obj.videoUrl = ((VideoShareMedia) model.shareMedia).url;
                        // The same URL serves as both the normal and the low-band video address.
                        obj.videoLowBandUrl = ((VideoShareMedia) model.shareMedia).url;
                        mediaObject = obj;
                    } else if (!TextUtils.isEmpty(model.link)) {
                        transaction = "webpage";
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = model.link;
                        mediaObject = webpageObject;
                    } else if (TextUtils.isEmpty(model.shareTitle) && TextUtils.isEmpty(model.description)
                            && !TextUtils.isEmpty(model.imageUrl)) {
                        // 纯图片分享
                        if (ShareUtils.isLocalImageFile(model.imageUrl)) {
                            transaction = "img";
                            WXImageObject wxObject = new WXImageObject();
                            wxObject.imagePath = model.imageUrl;
                            mediaObject = wxObject;
                        } else {
                            transaction = "webpage";
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            webpageObject.webpageUrl = model.imageUrl;
                            mediaObject = webpageObject;
                        }
                    } else if (!TextUtils.isEmpty(model.shareTitle) && !TextUtils.isEmpty(model.description)
                            && !TextUtils.isEmpty(model.imageUrl)) {
                        // With a title, description and image but no link, the page points to
                        // ShareManager.DEFAULT_URL.
                        transaction = "webpage";
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = ShareManager.DEFAULT_URL;
                        mediaObject = webpageObject;
                    } else {
                        // 纯文本
                        transaction = "text";
                        WXTextObject text = new WXTextObject();
                        text.text = "";
                        // The text is the title (or DEFAULT_TITLE) followed by the description
                        // padded with spaces, so title Hi and description there give "Hi there ".
                        if (!TextUtils.isEmpty(model.shareTitle)) {
                            text.text += model.shareTitle;
                        } else {
                            text.text += ShareManager.DEFAULT_TITLE;
                        }
                        if (!TextUtils.isEmpty(model.description)) {
                            text.text += (" " + model.description + " ");
                        }

                        mediaObject = text;
                    }

                    // Only image messages get the larger thumbnail bound.
                    boolean isImage = transaction.equals("img");

                    msg.mediaObject = mediaObject;
                    // The title falls back to DEFAULT_TITLE, while the description is passed
                    // unchanged, even when empty or null.
                    msg.title = TextUtils.isEmpty(model.shareTitle) ? ShareManager.DEFAULT_TITLE : model.shareTitle;
                    msg.description = model.description;
                    // Webpage, video and music messages without an image get DEFAULT_IMAGE_URL so
                    // that they still carry a thumbnail. Text messages without an image get none.
                    if (TextUtils.isEmpty(model.imageUrl)) {
                        if (mediaObject instanceof WXWebpageObject || mediaObject instanceof WXVideoObject || mediaObject instanceof WXMusicObject) {
                            model.imageUrl = ShareManager.DEFAULT_IMAGE_URL;
                        }
                    }
                    if (!TextUtils.isEmpty(model.imageUrl)) {
                        // Both bounds use the same limit: 480 for image shares and 360 for
                        // everything else.
                        msg.thumbData = ShareUtils.getThumbData(activity, model, isImage ? WIDTH_LIMIT : HEIGHT_LIMIT, isImage ? WIDTH_LIMIT : HEIGHT_LIMIT);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.scene = scene;
                    // The transaction is the type plus the current milliseconds, so webpage at
                    // 1000 gives webpage1000.
                    req.transaction = appendTimestamp(transaction);
                    req.message = msg;
                    return req;
                }

                /**
                 * 发送消息
                 *
                 * @param req 微信消息对象包装
                 */
                protected void sendMessage(SendMessageToWX.Req req) {
                    QqShareManager.getApi(activity).sendReq(req);
                }
            });

            return true;
        } else {
            // Without the app, the share is handed to ShareManager on the UI thread, and the
            // activity is closed right after.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareChannel shareChannel = scene == SendMessageToWX.Req.WXSceneSession ? ShareChannel.CHANNEL_WX_FRIEND : ShareChannel.CHANNEL_WX_CIRCLE;
                    ShareManager.get(activity).share(activity, model, shareChannel);
                    activity.finish();
                }
            });
            return false;
        }
    }

    /**
     * 在后缀加时间戳
     */
    private static String appendTimestamp(String suffix) {
        // A null suffix yields just the millisecond timestamp. buildMessage always passes a
        // non-null type.
        if (suffix == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return suffix + System.currentTimeMillis();
        }
    }
}
