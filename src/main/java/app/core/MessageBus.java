/*
 * Turns a module event into a local broadcast. The action is the module and event joined by a dot,
 * so post("time", "changed", map) sends "time.changed", and each map entry becomes a string extra.
 * A null map sends no extras. Only receivers in this process that registered for that action hear
 * it.
 */
package app.core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;

/**
 * Tells the rest of the app about an event of a module, such as ("time", "changed"), through a
 * local broadcast with the action "module.event" and the parameters as string extras.
 */
public final class MessageBus {

    private MessageBus() {
    }

    public static void post(String module, String event, Map<String, String> params) {
        Intent intent = new Intent(module + "." + event);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                intent.putExtra(param.getKey(), param.getValue());
            }
        }
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(intent);
    }
}
