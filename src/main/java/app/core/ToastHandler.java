/*
 * Shows the message from a UIToast request as a toast and answers the JS caller; an empty or null
 * message instead returns status -1 with a localized error.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.R;
import com.quavivik.js.model.UIToast;

public class ToastHandler implements JsModelProcessor {
    @Override
    public void process(Context context, BaseJSModelData model, String callId, JSCallback callback) {
        String message = ((UIToast) model).getMessage();
        String result;
        if (TextUtils.isEmpty(message)) {
            result = JsResponseBuilder.createBuilder().setStatus(-1).setMessage(context.getString(R.string.ui_toast_message_null)).build();
        } else {
            ToastUtils.showToast(context, message);
            result = JsResponseBuilder.createBuilder().setStatus(0).setMessage("success").build();
        }
        // Both branches fall through to this single call, so the caller always gets exactly one
        // response.
        JsBridge2.callJSMethod(callback, callId, result);
    }
}
