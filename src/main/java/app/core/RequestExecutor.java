/*
 * Exposes RequestExecutor2's singleton under this interface and cancels by tag through it. Callers
 * of either type therefore share one client and one set of running requests.
 */
package app.core;

import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * Runs an API request and hands the parsed result to the callback (see {@link RequestExecutor2}).
 */
public interface RequestExecutor {

    RequestExecutor INSTANCE = RequestExecutor2.INSTANCE;

    <D extends AbsRequestData> void execute(WebRequest request, Class<D> dataClass, HSAPICallback<D> callback);

    /** Drops the requests run under the tag. */
    static void cancel(Object tag) {
        RequestExecutor2.INSTANCE.cancelRequests(tag);
    }
}
