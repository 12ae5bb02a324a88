/*
 * Shares web content and reports the outcome. A page's ShareInfo is copied into a ShareModel and
 * handed to a share listener, either the caller's or the global one, or else to ShareManager. On
 * the ShareManager path, a listener is added that records statistics when sharing starts and
 * answers the page's JavaScript callback with a JSON result. A second path saves a screenshot to a
 * JPEG file and shares it with the action bar title and the page URL.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.R;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebShareUtils {
    public static final String SCREENSHOT_DIR = "HJApp/web/cache/screenshot";

    public static final String KEY_LINK = "link";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String SHARE_EVENT_NAME = "Bi_webView_share";

    /**
     * The work always runs on the main looper, whatever thread calls this. The callbackId and
     * webView arguments matter only on the ShareManager path, where they receive the JSON result.
     */
    public static void shareWithInfo(final Activity context, final ShareInfo model, final String source, final String callbackId, final ShareCallback listener, final JSCallback webView) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareModel shareModel = new ShareModel();
                shareModel.shareTitle = model.getTitle();
                shareModel.description = model.getDescription();
                shareModel.link = model.getLink();
                shareModel.imageUrl = model.getImageUrl();
                // mTag carries the page's extra data, which shareWithCallback later parses as a
                // JSON object string.
                shareModel.mTag = model.getExtraData();
                BrowserManager.ShareListener shareHandler;
                // A WebView-level listener supplied by the caller takes priority over the global
                // one from BrowserManager.
                if (listener == null || listener.getWebViewListener() == null) {
                    shareHandler = BrowserManager.getInstance().getShareListener();
                } else {
                    shareHandler = listener.getWebViewListener();
                }
                if (shareHandler != null) {
                    shareHandler.onShare(context, shareModel);
                } else {
                    ShareManager.getInstance(context).share(context, shareModel, model.getTitle());
                    shareWithCallback(context, source, callbackId, webView);
                }
                // Reported on every path, right after the hand-off rather than when sharing
                // completes.
                reportShare(context, shareModel, source);
            }
        });
    }

    /**
     * Records one statistics event containing the link, title and source.
     */
    public static void reportShare(Activity context, ShareModel shareModel, String source) {
        HashMap<String, String> data = new HashMap();
        data.put(KEY_URL, shareModel.link);
        data.put(KEY_TITLE, shareModel.shareTitle);
        data.put(KEY_SOURCE, source);
        StatisticsReporter.getInstance().report(context, SHARE_EVENT_NAME, data);
    }

    /**
     * callback.onStart runs first, and onFinish runs after the hand-off whether or not
     * ShareManager has a handler. The loading dialog shown here is dismissed in onPostExecute.
     */
    public static void captureAndShare(final ActionBarActivity context, final String url, final ShareActionCallback callback) {
        callback.onStart();
        ToastUtils.show(context, context.getString(R.string.screen_shot_share_ing));
        LoadingDialog.getInstance().show(context);
        AsyncTaskRunner.execute(new AsyncTaskRunner.ShareTask(null) {
            // The Object-typed overrides only cast and forward to the typed overloads below.
            @Override
            protected Object doInBackground(Object params) {
                return doInBackground((Void) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onPostExecute((String) result);
            }

            protected String doInBackground(Void params) {
                // The path is the external storage root, then SCREENSHOT_DIR, then a fresh
                // IdGenerator id plus ".jpg".
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + WebShareUtils.SCREENSHOT_DIR + File.separator + IdGenerator.generate() + ".jpg";
                File file = new File(path);
                ScreenshotSaver.save(context, file);
                return file.getAbsolutePath();
            }

            protected void onPostExecute(String path) {
                LoadingDialog.getInstance().dismissDialog();
                ShareInfo model = new ShareInfo();
                // The title comes from the action bar, and the page URL serves as both description
                // and link. The image URL is the local file path.
                model.setTitle(context.getHJActionBar().getTitleView().getText().toString());
                model.setDescription(url);
                model.setLink(url);
                model.setImageUrl(path);
                if (ShareManager.getInstance().getHandler(context) != null) {
                    ShareManager.getInstance().getHandler(context).onShare(context, model, "");
                }
                callback.onFinish();
            }
        });
    }

    /**
     * Each call adds another listener to ShareManager. The page hears back through callbackId only
     * on success or failure; cancel sends nothing.
     */
    public static void shareWithCallback(final Context context, final String source, final String callbackId, final JSCallback webView) {
        ShareManager.getInstance(context).addCallback(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(ShareModel model, ShareChannel channel) {
                HashMap<String, String> mapParams = new HashMap();
                try {
                    // Every value is read with getString. A parse failure keeps the keys read so
                    // far and carries on.
                    String params = (String) model.mTag;
                    if (!TextUtils.isEmpty(params)) {
                        JSONObject paramsObj = new JSONObject(params);
                        Iterator iterator = paramsObj.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            mapParams.put(key, paramsObj.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These are added after the mTag keys, so they override keys with the same names.
                // For example, mTag {"link":"a","k":"v"} ends as k=v plus the model's own link.
                mapParams.put(WebShareUtils.KEY_PLATFORM, ShareChannelNames2.getPlatformName(channel.getValue()));
                mapParams.put(WebShareUtils.KEY_LINK, model.link);
                mapParams.put(WebShareUtils.KEY_SOURCE, source);
                // The platform name is used as the event name, with the link passed as an extra
                // argument.
                StatisticsReporter.getInstance().report(context, ShareChannelNames2.getPlatformName(channel.getValue()), model.link, mapParams);
            }

            @Override
            public void onSuccess(ShareModel model, ShareChannel channel) {
                // Sends status 0 with the localized success text and the platform name inside the
                // data object.
                String json = JsResponseBuilder.createBuilder().setStatus(0).setMessage(context.getString(R.string.share_success)).putField(WebShareUtils.KEY_PLATFORM, ShareChannelNames2.getPlatformName(channel.getValue())).build();
                JsBridge2.callJSMethod(webView, callbackId, json);
            }

            @Override
            public void onFailure(ShareModel model, ShareChannel channel) {
                // Same shape as the success reply, but with status -1 and the failure text.
                String json = JsResponseBuilder.createBuilder().setStatus(-1).setMessage(context.getString(R.string.share_fail)).putField(WebShareUtils.KEY_PLATFORM, ShareChannelNames2.getPlatformName(channel.getValue())).build();
                JsBridge2.callJSMethod(webView, callbackId, json);
            }

            @Override
            public void onCancel(ShareModel model, ShareChannel channel) {
            }
        });
    }

    public interface ShareActionCallback {
        void onFinish();
        void onStart();
    }
}
