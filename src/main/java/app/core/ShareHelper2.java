/*
 * Bridges share requests from web pages to the native share flow and reports them as statistics
 * events. shareWithFallback turns page share data into a ShareModel on the main thread. It hands
 * the model to a custom share listener when one exists, otherwise to ShareManager plus a channel
 * callback from shareToChannels. That callback reports per-channel events and answers the page's
 * JavaScript callback. shareScreenshot saves a screenshot in the background behind the loading
 * dialog, then shares the image path together with the page URL.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.R;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper2 {
    public static final String WEB_SHARE_TAG = "Bi_webView_share";

    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    public static final String PLATFORM_KEY = "platform";
    public static final String LINK_KEY = "link";
    public static final String SOURCE_KEY = "source";
    public static final String SCREENSHOT_DIR = "HJApp/web/cache/screenshot";

    public interface ShareCallback {
        void onStart();

        void onFinish();
    }

    /**
     * 普通的分享
     *
     * @param activity Activity对象
     * @param info     WEB中通过JS传入的分享数据
     * @param source   从哪儿触发分享
     */
    public static void shareWithFallback(final Activity activity, final ShareInfo info, final
    String source, final String callbackName, final app.core.ShareCallback webViewOptions) {
        // Posting to the main looper lets callers on any thread trigger the share; the work below
        // runs later on the UI thread, so this method returns before sharing starts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareModel shareModel = new ShareModel();
                shareModel.shareTitle = info.getTitle();
                shareModel.description = info.getDescription();
                shareModel.link = info.getLink();
                shareModel.imageUrl = info.getImageUrl();
                // Extra data travels in mTag and is read back as a JSON string in shareToChannels.
                shareModel.mTag = info.getExtraData();

                // A listener set on this web view's options takes precedence over the global
                // listener from BrowserManager.
                BrowserManager.ShareListener shareHandler;
                if (webViewOptions != null && webViewOptions.getWebViewListener() != null) {
                    shareHandler = webViewOptions.getWebViewListener();
                } else {
                    shareHandler = BrowserManager.getInstance().getShareListener();
                }

                if (shareHandler != null) {
                    //如果接入方有处理自己的分享逻辑则处理自己的
                    shareHandler.onShare(activity, shareModel);

                } else {//默认分享逻辑
                    // Only this default path registers the channel callback, so a custom listener
                    // gets no per-channel reports or JavaScript replies from here.
                    ShareManager.getInstance(activity).share(activity, shareModel, info.getTitle());
                    shareToChannels(activity, source, callbackName);
                }

                //上报
                reportShare(activity, shareModel, source);
            }
        });
    }

    /**
     * The event carries url, title and source but no platform; per-channel events with a platform
     * come from shareToChannels.
     */
    public static void reportShare(Activity activity, ShareModel shareModel, String source) {
        HashMap<String, String> event = new HashMap<>();

        event.put(URL_KEY, shareModel.link);
        event.put(TITLE_KEY, shareModel.shareTitle);
        event.put(SOURCE_KEY, source);

        // 不带渠道
        StatisticsReporter.getInstance().report(activity, WEB_SHARE_TAG, event);
    }

    /**
     * 分享界面截屏
     *
     * @param shareUrl 分享链接
     */
    public static void shareScreenshot(final ActionBarActivity activity, final String shareUrl, final
    ShareCallback listener) {
        // onStart runs before any work begins; onFinish is only called from onPostExecute, after the
        // screenshot has been saved.
        listener.onStart();

        ToastUtils.show(activity, activity.getString(R.string.screen_shot_share_ing));

        // The loading dialog stays up until onPostExecute dismisses it.
        LoadingDialog.getInstance().show(activity);

        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask<Void, String>(null) {
            @Override
            protected String doInBackground(Void params) {
                // The file goes under external storage with a generated id as its name, for
                // example <external root>/HJApp/web/cache/screenshot/<id>.jpg.
                String shareImagePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + SCREENSHOT_DIR + File.separator + IdGenerator.generate() + ".jpg";

                File shareImage = new File(shareImagePath);
                ScreenshotSaver.save(activity, shareImage);
                // The absolute path is returned whatever save did, and it becomes the image URL of
                // the share.
                return shareImage.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String result) {
                LoadingDialog.getInstance().dismissDialog();

                ShareInfo shareInfo = new ShareInfo();
                // The title is the text currently shown in the action bar; the page URL serves as
                // both description and link.
                shareInfo.setTitle(activity.getHJActionBar().getTitleView().getText().toString());
                shareInfo.setDescription(shareUrl);
                shareInfo.setLink(shareUrl);
                shareInfo.setImageUrl(result);

                // Without a share listener for this activity nothing is shared, but onFinish still
                // runs.
                if (ShareManager.getInstance().getShareListener(activity) != null) {
                    ShareManager.getInstance().getShareListener(activity).onShare(activity, shareInfo, "");
                }

                listener.onFinish();
            }
        });
    }

    public static void shareToChannels(final Context context, final String source, final String
            callbackName) {
        // Registers a callback on ShareManager that captures this source and callbackName for the
        // results that follow.
        ShareManager.getInstance(context).setCallback(new ShareManager.ShareListener() {

            @Override
            public void onShare(ShareModel model, ShareChannel shareChannel) {
                HashMap<String, String> event = new HashMap<>();

                // mTag must hold a String or null; each top-level key of that JSON object is
                // copied into the event as a string.
                String extraData = (String) model.mTag;
                try {
                    if (!TextUtils.isEmpty(extraData)) {
                        JSONObject jsonExtraData = new JSONObject(extraData);
                        Iterator<String> keyIt = jsonExtraData.keys();
                        while (keyIt.hasNext()) {
                            String key = keyIt.next();
                            event.put(key, jsonExtraData.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is printed, and keys copied so far stay in the event.
                    e.printStackTrace();
                }

                // These puts come after the extra data, so they overwrite same-named keys: extra
                // data {"source":"a","x":"1"} with source "menu" yields source "menu" and keeps x
                // "1".
                event.put(PLATFORM_KEY, ShareChannelNames2.getPlatformName(shareChannel.getValue()));
                event.put(LINK_KEY, model.link);
                event.put(SOURCE_KEY, source);

                StatisticsReporter.getInstance().report(context, ShareChannelNames2.getPlatformName(shareChannel.getValue
                        ()), model.link, event);
            }

            @Override
            public void onSuccess(ShareModel model, ShareChannel shareChannel) {
                // Status 0, the success message and the platform name are sent to the page
                // function named callbackName.
                String responseJson = JsResponseBuilder.createBuilder()
                        .setStatus(0)
                        .setMessage(context.getString(R.string.share_success))
                        .putField(PLATFORM_KEY, ShareChannelNames2.getPlatformName(shareChannel.getValue()))
                        .build();

                // The context must be a JSWebViewActivity, or the cast throws.
                JsBridge2.callJSMethod(((JSWebViewActivity) context).getWebView(), callbackName, responseJson);
            }

            @Override
            public void onFailure(ShareModel model, ShareChannel shareChannel) {
                // Failure mirrors success, with status -1 and the failure message.
                String responseJson = JsResponseBuilder.createBuilder()
                        .setStatus(-1)
                        .setMessage(context.getString(R.string.share_fail))
                        .putField(PLATFORM_KEY, ShareChannelNames2.getPlatformName(shareChannel.getValue()))
                        .build();

                JsBridge2.callJSMethod(((JSWebViewActivity) context).getWebView(), callbackName, responseJson);
            }

            // Cancelling neither reports an event nor answers the page.
            @Override
            public void onCancel(ShareModel model, ShareChannel shareChannel) {
            }

            @Override
            public void onPrepare(Context context, ShareModel model, ShareChannel shareChannel) {
                super.onPrepare(context, model, shareChannel);
            }
        });
    }
}
