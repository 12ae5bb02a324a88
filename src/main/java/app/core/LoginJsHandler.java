/*
 * Handles a page's login request over the JS bridge. A logged-in user gets an answer at once;
 * otherwise a LoginSuccessListener is registered with LoginManager and answers when the login
 * ends. answer builds the response with JsResponseBuilder and sends it to the named callback
 * through JsBridge2.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

/**
 * Logs the user in for the page: answers at once when a user is logged in, else after the login
 * (status 0 and the token), or status -1 when it failed.
 */
public class LoginJsHandler implements JsModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(final Context context, D data, final String callback, final JSCallback jsWebView) {
        if (LoginManager.getInstance().isLoggedIn()) {
            answer(jsWebView, callback, true);
            return;
        }
        LoginManager.getInstance().addSuccessListener(new LoginListeners.LoginSuccessListener() {
            @Override
            public void onLoggedIn() {
                answer(jsWebView, callback, true);
            }

            @Override
            public void onTokenInvalid() {
                answer(jsWebView, callback, false);
            }
        });
    }

    static void answer(JSCallback jsWebView, String callback, boolean loggedIn) {
        // The token is read at the moment the answer is built, so a login that has just finished
        // sends the token it produced.
        JsBridge2.callJSMethod(jsWebView, callback, loggedIn
                ? JsResponseBuilder.createBuilder().setStatus(0).putField("token", LoginManager.getInstance().getAccessToken()).build()
                : JsResponseBuilder.createBuilder().setStatus(-1).build());
    }
}
