/*
 * Maps the request lifecycle onto a DataRequestView status and keeps one ErrorHandler that toasts
 * the server's message. The four handler getters hand out that same instance, so a page gets the
 * same toast behaviour through whichever one it calls.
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
 * Answer of a circle page's request, shown on the page's status view: loading on start, success
 * (or no data for an empty answer), and on failure the error view and the server's message.
 * A failure goes onRequestFail, onFailure, onError; the pages override the step they need and
 * call the base method for the default display.
 */
public class CircleResultCallback<T extends BaseRequestData> extends HSAPICallback<T> {

    /** Shows the server's message of a failed answer. */
    public class ErrorHandler {
        public boolean onError(AbsRequestData data, int code) {
            // Only a BaseRequestData carries a message. Any other answer, or null, gives no toast.
            String message = data instanceof BaseRequestData ? ((BaseRequestData) data).getMessage() : null;
            if (context != null && !TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            // True even when no toast was shown.
            return true;
        }

        public boolean handleError(AbsRequestData data, int code) {
            return onError(data, code);
        }

        /**
         * Does the same work as onError but drops its result.
         */
        public void onComplete(AbsRequestData data, int code) {
            onError(data, code);
        }

        public boolean onCacheLoaded(AbsRequestData data, int code) {
            return false;
        }
    }

    private final Context context;
    private final DataRequestView statusView;
    /**
     * Created with the callback and never replaced, so getRequestHandler, getDefaultHandler,
     * getFallback and getDelegate all return this instance.
     */
    private final ErrorHandler errorHandler = new ErrorHandler();

    public CircleResultCallback(Context context, DataRequestView statusView) {
        this.context = context;
        this.statusView = statusView;
    }

    @Override
    public void onRequestStart() {
        onStart();
    }

    @Override
    public void onRequestSuccess(T data, int code, boolean isCache) {
        // A null answer on success is treated as no data instead of being passed on, so onSuccess
        // reached from here always gets a non-null answer.
        if (data == null) {
            onEmpty();
        } else {
            onSuccess(data, code, isCache);
        }
    }

    @Override
    public boolean onRequestFail(T data, int code) {
        return onFailure(data, code);
    }

    public void onStart() {
        setStatus(LoadingStatus.STATUS_LOADING);
    }

    public void onSuccess(AbsRequestData data, int code, boolean isCache) {
        setStatus(LoadingStatus.STATUS_SUCCESS);
    }

    public void onEmpty() {
        setStatus(LoadingStatus.STATUS_NO_DATA);
    }

    public boolean onFailure(T data, int code) {
        return onError(data, code);
    }

    /**
     * Both onError forms set the error status before toasting, so the view changes even when no
     * message is shown. onFailure reaches this T form because its argument is typed T.
     */
    public boolean onError(T data, int code) {
        setStatus(LoadingStatus.STATUS_ERROR);
        return errorHandler.onError(data, code);
    }

    public boolean onError(AbsRequestData data, int code) {
        setStatus(LoadingStatus.STATUS_ERROR);
        return errorHandler.onError(data, code);
    }

    /**
     * onFail reaches the AbsRequestData form of onError, so an override of only the T form does
     * not change what onFail does.
     */
    public boolean onFail(AbsRequestData data, int code) {
        return onError(data, code);
    }

    /** A cached answer that the page did not take; nothing by default. */
    public boolean onCache(AbsRequestData data, int code) {
        return false;
    }

    public boolean onCacheLoaded(T data, int code) {
        return false;
    }

    public ErrorHandler getRequestHandler() {
        return errorHandler;
    }

    public ErrorHandler getDefaultHandler() {
        return errorHandler;
    }

    public ErrorHandler getFallback() {
        return errorHandler;
    }

    public ErrorHandler getDelegate() {
        return errorHandler;
    }

    /**
     * Every status change passes through here, so a callback built without a status view only
     * toasts.
     */
    private void setStatus(LoadingStatus status) {
        if (statusView != null) {
            statusView.setLoadingStatus(status);
        }
    }
}
