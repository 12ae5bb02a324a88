/*
 * Every stage has an empty default, so a subclass overrides only the stages it needs. The default
 * onRequestFail returns false, reporting the failure as not handled.
 */
package app.core;

import com.quavivik.interfaces.http.hj.AbsRequestData;

/**
 * Callback of one account API request: start, then success or failure with the parsed result
 * and the HTTP status, then finish. onRequestFail returns whether the failure was handled.
 */
public abstract class RequestCallback3<Data extends AbsRequestData> {

    public void onRequestStart() {
    }

    public void onRequestSuccess(Data data, int statusCode) {
    }

    public boolean onRequestFail(Data data, int statusCode) {
        return false;
    }

    public void onRequestFinish() {
    }
}
