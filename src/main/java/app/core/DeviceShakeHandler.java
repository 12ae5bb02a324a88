/*
 * Starts shake detection for a JS bridge request. It sets the shared ShakeDetector's threshold
 * from the request's sensor value, starts it, and installs a listener that calls the request's
 * success callback on each shake. It then answers callbackId with status 0 at once, before any
 * shake happens.
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.model.DeviceStartShakeData;

public class DeviceShakeHandler implements JsModelProcessor {

    private DeviceStartShakeData shakeData;

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId,
                        final JSCallback callback) {

        // Assumes the request model is a DeviceStartShakeData; any other type throws
        // ClassCastException.
        this.shakeData = (DeviceStartShakeData) data;

        ShakeDetector shakeDetector = ShakeDetector.getInstance(context);
        shakeDetector.setThreshold(shakeData.getSensor());
        shakeDetector.start();
        shakeDetector.setListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                // This can fire many times, once per detected shake.
                JsBridge2.callJSMethod(callback, shakeData.getSuccess(), "", true);
            }
        });
        String statusJson = JsResponseBuilder.createBuilder()
                .setStatus(0)
                .setMessage("success")
                .build();
        JsBridge2.callJSMethod(callback, callbackId, statusJson);
    }
}
