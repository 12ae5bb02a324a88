/*
 * Maps each HSAPICallback event one-to-one onto an overridable hook. A page subclass overrides
 * onSuccess, onFail or onFinish and never the request methods.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * Answer of a request a page makes for the user: onComplete (by default onSuccess) with the
 * result, onFail (by default the server's message), then onFinish.
 */
public class ActivityApiCallback<T extends AbsRequestData> extends HSAPICallback<T> {

    private final Context context;

    public ActivityApiCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestSuccess(T data, int code, boolean isCache) {
        // isCache is dropped, so a cached answer reaches onComplete the same way a fresh one does.
        onComplete(data, code);
    }

    @Override
    public boolean onRequestFail(T data, int code) {
        return onFail(data, code);
    }

    @Override
    public void onRequestFinish() {
        onFinish();
    }

    public void onComplete(T data, int code) {
        onSuccess(data, code);
    }

    public void onSuccess(T data, int code) {
    }

    public boolean onFail(T data, int code) {
        // Only a BaseRequestData carries a message. Any other type, or null data, gives null and
        // so no toast.
        String message = data instanceof BaseRequestData ? ((BaseRequestData) data).getMessage() : null;
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        // Returns true whether or not a toast was shown.
        return true;
    }

    public void onFinish() {
    }
}
