/*
 * Every hook is optional. The only links inside are that the three-argument success call falls
 * back to the two-argument one, and that failure consults onCheckData.
 */
package app.core;

import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * Answers of one API request, in this order: start, then success (the data, the HTTP status, and whether the data
 * came from the cache) or failure, then finish. Every step does nothing unless a subclass overrides it.
 */
public abstract class HSAPICallback<T extends AbsRequestData> {

    public void onRequestStart() {
    }

    /** A cached copy was found and is being read; its data follows through onRequestSuccess. */
    public void onCache() {
    }

    public void onRequestSuccess(T data, int httpStatus) {
    }

    public void onRequestSuccess(T data, int httpStatus, boolean fromCache) {
        // Subclasses may override either overload; without an override of this one, the cache flag
        // is dropped.
        onRequestSuccess(data, httpStatus);
    }

    /**
     * @return true when this callback handled the failure itself (by default: when {@link #onCheckData} finds the
     * caller without data)
     */
    public boolean onRequestFail(T data, int httpStatus) {
        // With both defaults, onCheckData answers true, so this returns false.
        return !onCheckData(data, httpStatus);
    }

    /**
     * Asked after a failed answer whether the caller still holds data to show.
     *
     * @return false when it holds none (the caller shows its error itself)
     */
    public boolean onCheckData(T data, int httpStatus) {
        return true;
    }

    public void onRequestFinish() {
    }
}
