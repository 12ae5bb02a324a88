/*
 * Receives calls from a web page through WebView's JavaScript interface and answers by running
 * script in the page. Each exposed method pairs a fresh model with a processor and passes both to
 * runJSEvent. runJSEvent reads the page's JSON on the calling thread, then runs the processor on
 * the main thread with the context and callback registered beforehand. The static helpers build
 * javascript: URLs that either call a page function with the data as one quoted string or dispatch
 * a DOM CustomEvent, and hand them to a JSCallback to run. registerContext and setJSCallback
 * should be called before the page calls in, since each call captures their values at that moment.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.GsonBuilder;
import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.DeviceStartShakeData;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;
import com.quavivik.js.model.FilePreviewImageData;
import com.quavivik.js.model.FileStartPlayData;
import com.quavivik.js.model.FileStopRecordData;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorTitle;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.model.NetworkUploadData;
import com.quavivik.js.model.OpenURLResult;
import com.quavivik.js.model.StorageGetData;
import com.quavivik.js.model.StorageRemoveData;
import com.quavivik.js.model.StorageSetData;
import com.quavivik.js.model.UILoading;
import com.quavivik.js.model.UIToast;

import org.json.JSONObject;

/**
 * The object a web page reaches as its JavaScript interface. It holds the page's context and the callback that runs
 * script in the page; the static calls answer the page by calling its functions with the data as a string.
 */
public class JsBridge2 {
    /**
     * Set through registerContext; runJSEvent copies it when a call arrives, so a later change
     * does not reach calls already posted.
     */
    protected Context mContext;
    /**
     * The script runner each processor answers through; when it is null, every static helper
     * returns without running anything.
     */
    protected JSCallback mJSCallback;

    public void registerContext(Context context) {
        mContext = context;
    }

    public void setJSCallback(JSCallback callback) {
        mJSCallback = callback;
    }

    /** Calls the page's callback function of that name with the data. */
    public static void callJSMethod(JSCallback callback, String function, String data) {
        callJSMethod(callback, function, data, false);
    }

    /**
     * @param repeated true for a callback the page is called back on again and again (each shake, each volume
     *                 change): it then gets true as a second argument, so that the page keeps it
     */
    public static void callJSMethod(JSCallback callback, String function, String data, boolean repeated) {
        // Both callJSMethod overloads and callOriginalJSMethod end in call; they differ only in
        // the repeated flag they pass.
        call(callback, function, data, repeated);
    }

    /** Calls a function the page itself defines, such as "onBackPressed". */
    public static void callOriginalJSMethod(JSCallback callback, String function, String data) {
        // Builds the same script as callJSMethod with repeated false; the two names only tell what
        // kind of page function is meant.
        call(callback, function, data, false);
    }

    /** Fires the named event in the page, with the data as its detail. */
    public static void callJSFireEvent(JSCallback callback, String event, String data) {
        // A null callback or an empty event name sends nothing.
        if (callback == null || event == null || event.isEmpty()) {
            return;
        }
        // Example: event "pay" with data {"ok":1} runs javascript:document.dispatchEvent(new
        // CustomEvent("pay", {detail: "{\"ok\":1}"})), so the page gets the detail as a string and
        // parses it itself; null data becomes an empty string.
        callback.onCallJS("javascript:document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ", {detail: " + JSONObject.quote(data == null ? "" : data) + "}))");
    }

    /**
     * Runs one call of the page: reads the page's JSON into a model of the given one's class (keys by
     * {@link Alias}; no JSON keeps the given model) and hands it to the processor on the main thread,
     * which answers the page through callbackId.
     */
    protected <D extends BaseJSModelData> void runJSEvent(final String callbackId, String param, D model,
                                                          final JsModelProcessor processor) {
        // Starts from the blank model, so an empty or null param hands the processor that instance
        // with its default values.
        D data = model;
        if (!TextUtils.isEmpty(param)) {
            try {
                // The target type is the model's runtime class, so each bridge method picks the
                // type by the instance it passes; a new Gson with the Alias naming strategy is
                // built per call.
                data = (D) new GsonBuilder().setFieldNamingStrategy(Alias.NAMING).create().fromJson(param, model.getClass());
            } catch (RuntimeException e) {
                // Malformed JSON or a type mismatch gives the processor null rather than the blank
                // model, so processors check for null.
                data = null;
            }
        }
        // The context and callback are read now, on the bridge thread, not when the posted
        // Runnable runs.
        final D parsed = data;
        final Context context = mContext;
        final JSCallback callback = mJSCallback;
        // JavaScript interface methods run on a WebView background thread, so the processor is
        // posted to the main looper, where it can touch views; it runs after this method has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                processor.process(context, parsed, callbackId, callback);
            }
        });
    }

    /**
     * Every method below follows one pattern: the page passes a callback id and a JSON string, and
     * the method pairs a new model of the expected type with a new processor for runJSEvent.
     */
    @JavascriptInterface
    public void navigator_setTitle(String callbackId, String param) {
        runJSEvent(callbackId, param, new NavigatorTitle(), new SetTitleHandler());
    }

    @JavascriptInterface
    public void navigator_action(String callbackId, String param) {
        runJSEvent(callbackId, param, new NavigatorActionData(), new NavigatorActionHandler());
    }

    @JavascriptInterface
    public void navigator_openURL(String callbackId, String param) {
        runJSEvent(callbackId, param, new OpenURLResult(), new OpenUrlHandler());
    }

    @JavascriptInterface
    public void storage_get(String callbackId, String param) {
        runJSEvent(callbackId, param, new StorageGetData(), new StorageGetHandler());
    }

    @JavascriptInterface
    public void storage_set(String callbackId, String param) {
        runJSEvent(callbackId, param, new StorageSetData(), new StorageSetHandler());
    }

    @JavascriptInterface
    public void storage_remove(String callbackId, String param) {
        runJSEvent(callbackId, param, new StorageRemoveData(), new StorageRemoveHandler());
    }

    @JavascriptInterface
    public void ui_toast(String callbackId, String param) {
        runJSEvent(callbackId, param, new UIToast(), new ToastHandler());
    }

    @JavascriptInterface
    public void ui_loading(String callbackId, String param) {
        runJSEvent(callbackId, param, new UILoading(), new NoOpHandler());
    }

    @JavascriptInterface
    public void network_status(String callbackId, String param) {
        runJSEvent(callbackId, param, new EmptyJSModelData(), new NetworkStatusHandler());
    }

    @JavascriptInterface
    public void device_startShake(String callbackId, String param) {
        runJSEvent(callbackId, param, new DeviceStartShakeData(), new DeviceShakeHandler());
    }

    @JavascriptInterface
    public void device_stopShake(String callbackId, String param) {
        runJSEvent(callbackId, param, new EmptyJSModelData(), new DownloadExitJsHandler());
    }

    @JavascriptInterface
    public void device_startWatchMicVolume(String callbackId, String param) {
        runJSEvent(callbackId, param, new DeviceStartWatchMicVolumeData(), new VolumeWatchHandler());
    }

    @JavascriptInterface
    public void file_stopRecord(String callbackId, String param) {
        runJSEvent(callbackId, param, new FileStopRecordData(), new RecordStopHandler());
    }

    @JavascriptInterface
    public void file_startPlay(String callbackId, String param) {
        runJSEvent(callbackId, param, new FileStartPlayData(), new NoOpAudioHandler());
    }

    @JavascriptInterface
    public void file_previewImage(String callbackId, String param) {
        runJSEvent(callbackId, param, new FilePreviewImageData(), new NoOpHandler2());
    }

    @JavascriptInterface
    public void network_request(String callbackId, String param) {
        runJSEvent(callbackId, param, new NetworkRequestData(), new NetworkRequestHandler2());
    }

    @JavascriptInterface
    public void network_upload(String callbackId, String param) {
        runJSEvent(callbackId, param, new NetworkUploadData(), new NetworkUploadHandler());
    }

    private static void call(JSCallback callback, String function, String data, boolean repeated) {
        // A null callback or an empty function name drops the call.
        if (callback == null || function == null || function.isEmpty()) {
            return;
        }
        // Example: function "cb" with data a"b gives javascript:cb("a\"b"), and with repeated true
        // gives javascript:cb("a\"b", true); JSONObject.quote turns the data into a JS string
        // literal.
        callback.onCallJS("javascript:" + function + "(" + JSONObject.quote(data == null ? "" : data)
                + (repeated ? ", true" : "") + ")");
    }
}
