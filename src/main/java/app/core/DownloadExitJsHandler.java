/*
 * Handles a JS bridge request by stopping the context's shake detector, then replying to the named
 * callback with status 0 and message "success".
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

public class DownloadExitJsHandler
  implements JsModelProcessor
{
  @Override
  public void process(Context context, BaseJSModelData data, String callbackName, JSCallback callback)
  {
    ShakeDetector.getInstance(context).stop();
    JsBridge2.callJSMethod(callback, callbackName, JsResponseBuilder.createBuilder().setStatus(0).setMessage("success").build());
  }
}
