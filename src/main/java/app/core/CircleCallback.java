/*
 * Adapts the generic API callback for circle actions. A success, cached or not, goes to the
 * subclass's onSuccess without the isCache flag. A failure goes to onFailure, whose result becomes
 * onRequestFail's.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

/**
 * Answer of a circle action (like, favourite, join...): onSuccess with the result, onFailure
 * shows the server's message.
 */
public abstract class CircleCallback<T extends BaseRequestData> extends HSAPICallback<T> {

    private final Context context;

    public CircleCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestSuccess(T data, int code, boolean isCache) {
        onSuccess(data, code);
    }

    @Override
    public boolean onRequestFail(T data, int code) {
        return onFailure(data, code);
    }

    public abstract void onSuccess(T data, int code);

    public boolean onFailure(T data, int code) {
        // Skips the toast when there is no context, no answer or an empty message, so a failure
        // without a message stays silent.
        if (context != null && data != null && !TextUtils.isEmpty(data.getMessage())) {
            Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // True whether or not a toast was shown.
        return true;
    }
}
