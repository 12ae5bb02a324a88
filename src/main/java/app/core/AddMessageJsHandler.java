/*
 * Handles a page's add-message call. It checks the request, builds a Message from the model's
 * fields stamped with the current time, stores it through MessageCenter and answers the page's
 * callback.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.model.AddMessageData;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.msgbox.domain.Message;

/**
 * Adds the page's message to the message center; answers status 0 when it was stored, -1 when not.
 */
public class AddMessageJsHandler implements JsModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsWebView) {
        AddMessageData model = (AddMessageData) data;
        // MessageCenter needs an Activity and a message needs a title. So a non-Activity context,
        // a missing model or an empty title answers -1 at once.
        if (!(context instanceof Activity) || model == null || TextUtils.isEmpty(model.getTitle())) {
            JsBridge2.callJSMethod(jsWebView, callback, JsResponseBuilder.createBuilder().setStatus(-1).build());
            return;
        }
        Message message = new Message(model.getUserId(), model.getTitle());
        message.setDescription(model.getDescription());
        message.setContent(model.getContent());
        message.setScheme(model.getScheme());
        message.setImageUrl(model.getImageUrl());
        // The creation time is when this call is handled, not any time sent by the page.
        message.setCreateTime(new java.sql.Timestamp(System.currentTimeMillis()));
        boolean added = MessageCenter.getInstance((Activity) context).addMessage(message);
        JsBridge2.callJSMethod(jsWebView, callback, JsResponseBuilder.createBuilder().setStatus(added ? 0 : -1).build());
    }
}
