/*
 * Contract for dispatching model data of a JsDispatcher type, given a context and a callback
 * signature.
 */
package app.core;

import android.content.Context;

public interface JsDispatcher{
    public <D extends JsDispatcher> void dispatch(Context context, D modelData, String callbackSignature);
}
