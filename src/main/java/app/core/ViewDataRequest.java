/*
 * Maps the request's start, success and failure onto the status view's loading, success and error
 * states. The framework callbacks forward to the public start, onSuccess and onError, which
 * subclasses can override; calling super keeps the status view in step.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;

/**
 * A page's request shown on its status view: loading on start, success, and on an error the
 * error view; getView's handler shows the server's message without taking the page over.
 */
public class ViewDataRequest<T extends BaseRequestData> extends HSAPICallback<T> {

    /**
     * A non-static inner class, so it can reach the outer request's context for the toast.
     */
    public class ViewHandler {
        public boolean handleError(AbsRequestData data, int code) {
            // Null data, or data of another type, leaves the message null, and then no toast
            // appears.
            String message = data instanceof BaseRequestData ? ((BaseRequestData) data).getMessage() : null;
            if (context != null && !TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            // Returns true whether or not a toast was shown.
            return true;
        }
    }

    private final Context context;
    private final DataRequestView statusView;
    private final ViewHandler handler = new ViewHandler();

    public ViewDataRequest(Context context, DataRequestView statusView) {
        this.context = context;
        this.statusView = statusView;
    }

    @Override
    public void onRequestStart() {
        start();
    }

    @Override
    public void onRequestSuccess(T data, int code, boolean isCache) {
        onSuccess(data, code, isCache);
    }

    @Override
    public boolean onRequestFail(T data, int code) {
        return onError(data, code);
    }

    public void start() {
        statusView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
    }

    public void onSuccess(T data, int code, boolean isCache) {
        // Cached and fresh data both mark success; isCache is not consulted.
        statusView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
    }

    public boolean onError(T data, int code) {
        // The status view switches to error before any toast appears.
        statusView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
        return handler.handleError(data, code);
    }

    public ViewHandler getView() {
        return handler;
    }
}
