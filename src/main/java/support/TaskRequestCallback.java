/*
 * Adds no behaviour to HSAPICallback, so subclasses still implement its steps. The context passed
 * in is not stored.
 */
package support;

import android.content.Context;

import com.quavivik.hsinterface.http.AbsRequestData;

import app.core.HSAPICallback;

/**
 * The answer of a request a screen makes (CardSyncer's account sync): the steps of
 * {@link HSAPICallback}; the context is the screen that asked.
 */
public abstract class TaskRequestCallback<T extends AbsRequestData> extends HSAPICallback<T> {

    public TaskRequestCallback(Context context) {
    }
}
