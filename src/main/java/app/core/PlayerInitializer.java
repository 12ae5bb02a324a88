/*
 * Configures and starts the push service: without prefs the settings come from the raw resource
 * configRes, otherwise from prefs, and only then is the receiver registered and the service
 * started.
 */
package app.core;

import android.content.Context;

import java.util.Properties;

/**
 * Starts the push service at app start: with the given settings, else those of the raw config
 * resource (key globe.pushsdk.default names the channel).
 */
public class PlayerInitializer {

    public void init(Context context, Properties prefs, int configRes) {
        if (prefs == null) {
            PushFacade.loadConfig(context, configRes);
        } else {
            PushFacade.setConfig(context, prefs);
        }
        PushFacade.registerJPushReceiver(context);
        PushFacade.initJPush(context);
    }
}
