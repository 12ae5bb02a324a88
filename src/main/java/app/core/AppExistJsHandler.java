/*
 * Handles a JS bridge query: it casts the payload to CheckAppExistData, asks the package manager
 * for that package, and answers the named callback through JsBridge2.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.js.BaseJSModelData;

/**
 * Answers the page whether the app of the given package is installed ("exist": true or false).
 */
public class AppExistJsHandler implements JsModelProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsWebView) {
        String packageName = data == null ? null : ((CheckAppExistData) data).getPackageName();
        // A missing context, data or package name answers status -1 with no exist field. Status 0
        // is sent only when the lookup actually ran.
        if (context == null || TextUtils.isEmpty(packageName)) {
            JsBridge2.callJSMethod(jsWebView, callback, JsResponseBuilder.createBuilder().setStatus(-1).build());
            return;
        }
        boolean exist;
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, so
            // reaching the next line means the package was found.
            context.getPackageManager().getPackageInfo(packageName, 0);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }
        JsBridge2.callJSMethod(jsWebView, callback,
                JsResponseBuilder.createBuilder().setStatus(0).putField("exist", exist).build());
    }
}
