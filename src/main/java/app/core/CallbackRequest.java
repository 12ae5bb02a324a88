/*
 * A Volley GET request with no URL and no error listener, used only for its side effect. Its ˋॱ
 * override trims the shared CacheStore, passes the optional runnable to the main thread and
 * returns true. Parsing yields null and delivery does nothing.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

public class CallbackRequest extends Request<Object> {
    
    private final CacheStore callback;
    private final Runnable runnable;

    public CallbackRequest(CacheStore callback, Runnable runnable) {
        super(Request.Method.GET, null, null);
        this.callback = callback;
        this.runnable = runnable;
    }

    @Override
    public boolean ˋॱ() {
        callback.trim();

        if (runnable != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // postAtFrontOfQueue puts the runnable ahead of messages already waiting on the main
            // thread, so it runs before pending UI work.
            handler.postAtFrontOfQueue(runnable);
        }

        return true;
    }

    public Request.Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    protected CallbackResponse<Object> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(Object response) {

    }

}
