/*
 * Base for recommend answers. It closes the shared loading dialog when the request succeeds or
 * fails, and subclasses that override those methods must call super to keep that.
 */
package common;

import android.content.Context;

import java.io.Serializable;

import app.core.LoadingDialogManager;

/**
 * Answer of a recommend request; the loading dialog its caller shows closes when the answer comes.
 */
public abstract class RecommendCallback {
    protected final Context context;

    public RecommendCallback(Context context) {
        this.context = context;
    }

    public void onRequestStart() {
    }

    public void onRequestSuccess(Serializable response, int requestType, boolean isCache) {
        LoadingDialogManager.getInstance().dismiss();
    }

    public boolean onRequestFail(Serializable response, int requestType) {
        LoadingDialogManager.getInstance().dismiss();
        // Returns false. A subclass returns its own value when it handles the failure.
        return false;
    }
}
