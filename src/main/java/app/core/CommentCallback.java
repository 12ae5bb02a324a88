/*
 * A raw-typed API callback for comment requests. A success drops the cache flag and goes to the
 * abstract onSuccess. A failure goes to onError, whose result becomes onRequestFail's. The default
 * onError toasts only when a context is set and the answer is a BaseRequestData with text.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * Answer of a comment request: onSuccess with the result, or onError, which by default shows the
 * server's message.
 */
public abstract class CommentCallback extends HSAPICallback {

    private final Context context;

    public CommentCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestSuccess(AbsRequestData data, int flag, boolean isCache) {
        onSuccess(data, flag);
    }

    @Override
    public boolean onRequestFail(AbsRequestData data, int flag) {
        return onError(data, flag);
    }

    public abstract void onSuccess(AbsRequestData data, int flag);

    public boolean onError(AbsRequestData data, int flag) {
        String message = data instanceof BaseRequestData ? ((BaseRequestData) data).getMessage() : null;
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        // True whether or not a toast was shown.
        return true;
    }
}
