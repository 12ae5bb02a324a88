/*
 * Gives JavaScript in a WebView named entry points into the app. Each @JavascriptInterface method
 * takes the page's callback id and its raw param string. It forwards both to the inherited
 * runJSEvent, together with a newly built model object and a newly built handler. The method name
 * alone chooses that pair, so the class works as a dispatch table. What is done with the param and
 * the id is left to runJSEvent and the handler. Every call builds new objects, so this class keeps
 * no state between calls.
 */
package app.core;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.AddMessageData;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.model.EmptyJSModelData;
import com.quavivik.browser.model.HideActionBarData;
import com.quavivik.browser.model.HideLoadingData;
import com.quavivik.browser.model.ServiceEnvironment;
import com.quavivik.browser.model.ServiceLogin;
import com.quavivik.browser.model.ServiceRefreshToken;
import com.quavivik.browser.model.ServiceRegister;
import com.quavivik.browser.model.SetBackgroundNotTransparentData;
import com.quavivik.browser.model.SetBackgroundTransparentData;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShowActionBarData;
import com.quavivik.browser.model.ShowLoadingData;

public class JsHandler extends JsBridge2 {


    /**
     * This is the only entry point that logs before dispatching. It writes the callback id at
     * debug level and never logs the param.
     */
    @JavascriptInterface
    public void service_login(String callbackId, String param) {
        Logger.debug("dev:WebBrowserJSEvent -> service_login: " + callbackId);
        runJSEvent(callbackId, param, new ServiceLogin(), new LoginJsHandler());
    }

    @JavascriptInterface
    public void service_register(String callbackId, String param) {
        runJSEvent(callbackId, param, new ServiceRegister(), new RegisterJsHandler());
    }

    /**
     * This method and service_instantShare read the same ShareInfo model. They differ only in the
     * handler: ShareJsHandler here and ShareChannelNames2 there.
     */
    @JavascriptInterface
    public void service_share(String callbackId, String param) {
        runJSEvent(callbackId, param, new ShareInfo(), new ShareJsHandler());
    }

    @JavascriptInterface
    public void service_instantShare(String callbackId, String param) {
        runJSEvent(callbackId, param, new ShareInfo(), new ShareChannelNames2());
    }

    @JavascriptInterface
    public void service_getEnvironment(String callbackId, String param) {
        runJSEvent(callbackId, param, new ServiceEnvironment(), new UserInfoJsHandler());
    }

    @JavascriptInterface
    public void service_refreshToken(String callbackId, String param) {
        runJSEvent(callbackId, param, new ServiceRefreshToken(), new RefreshTokenJsHandler());
    }
    
    @JavascriptInterface
    public void service_isAppExist(String callbackId,String param){
        runJSEvent(callbackId, param, new CheckAppExistData(), new AppExistJsHandler());
    }

    /**
     * Hiding and showing the loading indicator are separate entry points, each with its own model
     * and handler types. A page switches the indicator by calling one or the other, not by passing
     * a flag.
     */
    @JavascriptInterface
    public void service_hideLoading(String callbackId, String param) {
        runJSEvent(callbackId, param, new HideLoadingData(), new HideLoadingJsHandler());
    }
    
    @JavascriptInterface
    public void service_showLoading(String callbackId, String param) {
        runJSEvent(callbackId, param, new ShowLoadingData(), new ShowLoadingJsHandler());
    }
    
    @JavascriptInterface
    public void service_addMessage(String callbackId, String param) {
        runJSEvent(callbackId, param, new AddMessageData(), new AddMessageJsHandler());
    }
    
    @JavascriptInterface
    public void service_showActionBar(String callbackId, String param) {
        runJSEvent(callbackId, param, new ShowActionBarData(), new ShowActionBarJsHandler());
    }
    
    @JavascriptInterface
    public void service_hideActionBar(String callbackId, String param) {
        runJSEvent(callbackId, param, new HideActionBarData(), new SetLoginStateJsHandler());
    }
    
    /**
     * The two background calls follow the same pattern, with one model and handler type per
     * direction.
     */
    @JavascriptInterface
    public void service_setBackgroundTransparent(String callbackId, String param) {
        runJSEvent(callbackId, param, new SetBackgroundTransparentData(), new SetBackgroundTransparentJsHandler());
    }
    
    @JavascriptInterface
    public void service_setBackgroundNotTransparent(String callbackId, String param) {
        runJSEvent(callbackId, param, new SetBackgroundNotTransparentData(), new SetBackgroundNotTransparentJsHandler());
    }
    
    /**
     * No parameter model is defined for this call. It takes EmptyJSModelData, as the three hnfp
     * entry points below do.
     */
    @JavascriptInterface
    public void service_getRegisteredBusinessList(String callbackId, String param){
        runJSEvent(callbackId, param, new EmptyJSModelData(), new RegisteredBusinessJsHandler());
    }
    
    /**
     * The three hnfp entry points build the same HnfpJsHandler and differ only in the integer
     * passed to it: 2 here, 3 and 5 below. Adding another value needs one more annotated public
     * method, because JavaScript can reach only annotated public methods of the bridge.
     */
    @JavascriptInterface
    public void hnfp_x2(String callbackId, String param){
        runJSEvent(callbackId, param, new EmptyJSModelData(), new HnfpJsHandler(2));
    }
    
    @JavascriptInterface
    public void hnfp_x3(String callbackId, String param){
        runJSEvent(callbackId, param, new EmptyJSModelData(), new HnfpJsHandler(3));
    }
    
    @JavascriptInterface
    public void hnfp_x5(String callbackId, String param){
        runJSEvent(callbackId, param, new EmptyJSModelData(), new HnfpJsHandler(5));
    }
}
