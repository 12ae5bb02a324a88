/*
 * Builds one reply with status 0 from the app context and the login manager, and sends it to the
 * page's named callback through JsBridge2.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;

/**
 * Answers the page the app's environment (alpha, beta or release), version and user agent, and
 * whether a user is logged in, with the user's token.
 */
public class UserInfoJsHandler implements JsModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsWebView) {
        AppContext app = AppContext.getInstance();
        // Read once, so isLogin and token in the reply always agree; a page asking while no one is
        // logged in receives an empty token.
        boolean loggedIn = LoginManager.getInstance().isLoggedIn();
        JsBridge2.callJSMethod(jsWebView, callback, JsResponseBuilder.createBuilder().setStatus(0)
                .putField("environment", app.getEnvironment().getCode())
                .putField("version", app.getAppVersion())
                .putField("userAgent", app.getUserAgent())
                .putField("isLogin", loggedIn)
                .putField("token", loggedIn ? LoginManager.getInstance().getAccessToken() : "")
                .build());
    }
}
