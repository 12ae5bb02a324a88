/*
 * Because every default forwards to the next name, an override that does not call super ends its
 * chain there, and the later names are never called. For example, a subclass that overrides
 * onSuccess(D, int, boolean) without super never reaches onComplete. The failure chain carries the
 * last link's answer back up, so by default onRequestFail returns false. An override's return
 * value becomes the answer for every earlier name in that chain.
 */
package app.core;

import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * The {@link HSAPICallback} of one request run by {@link RequestExecutor2}: start, then success (with whether the
 * data came from the cache) or failure, then finish. The failure methods return whether the
 * failure was handled.
 * <p>
 * Each step goes by several names. The executor calls the first of each chain below and each
 * method, unless overridden, passes on to the next, so a subclass may override any one name and
 * reach the rest through super.
 */
public abstract class ResultCallback4<D extends AbsRequestData> extends HSAPICallback<D> {

    // start: onRequestStart -> onStart

    @Override
    public void onRequestStart() {
        onStart();
    }

    public void onStart() {
    }

    // success: onRequestSuccess/3 -> onSuccess/3 -> onDataReceived -> onDataLoaded
    //          -> onRequestSuccess/2 -> onSuccess/2 -> onComplete

    @Override
    public void onRequestSuccess(D data, int code, boolean isCache) {
        onSuccess(data, code, isCache);
    }

    public void onSuccess(D data, int code, boolean isCache) {
        onDataReceived(data, code, isCache);
    }

    public void onDataReceived(D data, int code, boolean isCache) {
        onDataLoaded(data, code, isCache);
    }

    public void onDataLoaded(D data, int code, boolean isCache) {
        // isCache stops here: the two-argument names that follow cannot see whether the data came
        // from the cache.
        onRequestSuccess(data, code);
    }

    @Override
    public void onRequestSuccess(D data, int code) {
        onSuccess(data, code);
    }

    public void onSuccess(D data, int code) {
        onComplete(data, code);
    }

    public void onComplete(D data, int code) {
    }

    // failure: onRequestFail -> onFailure -> onError -> onFail -> onFailed -> onDataLoadFailed

    @Override
    public boolean onRequestFail(D data, int code) {
        return onFailure(data, code);
    }

    public boolean onFailure(D data, int code) {
        return onError(data, code);
    }

    public boolean onError(D data, int code) {
        return onFail(data, code);
    }

    public boolean onFail(D data, int code) {
        return onFailed(data, code);
    }

    public boolean onFailed(D data, int code) {
        return onDataLoadFailed(data, code);
    }

    public boolean onDataLoadFailed(D data, int code) {
        // The end of the failure chain: false, not handled, unless a subclass returns otherwise.
        return false;
    }

    // finish: onRequestFinish -> onFinish

    @Override
    public void onRequestFinish() {
        onFinish();
    }

    public void onFinish() {
    }
}
