package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.core.AppContext;
import app.core.JsHandler;

@RunWith(RobolectricTestRunner.class)
public class JSWebViewActivityTest {

    @Test
    public void pageOpensAndItsCallReachesTheHandlerWhoseAnswerComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, "1.0", "test");
        String page = "file:///android_asset/web/index.html";
        Intent intent = new Intent(app, JSWebViewActivity.class)
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_URL, page)
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, true);
        JSWebViewActivity activity = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.getWebView());
        assertEquals(page, web.getLastLoadedUrl());

        JsHandler bridge = (JsHandler) web.getJavascriptInterface("HJApp");
        bridge.service_isAppExist("onExist", "{\"packageName\":\"" + app.getPackageName() + "\"}");
        ShadowLooper.idleMainLooper();

        String answer = web.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onExist(") && answer.contains("\\\"exist\\\":true"));
    }
}
