/*
 * Fetches a text body over HTTP in the background, decodes it as URL-safe Base64, parses it into a
 * ConfigResponse and stores the result on the owning ConfigHolder. doInBackground sets
 * configLoaded only when parsing yields a config. onTaskCancel then clears the holder's fetchTask
 * and, only when loading succeeded, passes the config to every listener registered on the holder.
 */
package app.core;

import android.util.Base64;

class ConfigFetchTask extends Task2 {

    final ConfigHolder owner;

    boolean configLoaded = false;

    ConfigFetchTask(ConfigHolder owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onTaskCancel() {
        owner.fetchTask = null;
        
        if (configLoaded) {
            ConfigListener[] listeners;
            synchronized (owner) {
                // The listeners are copied while holding the holder's lock, so the callbacks below
                // run without the lock and are unaffected by listeners added or removed during
                // delivery.
                listeners = owner.listeners.toArray(new ConfigListener[owner.listeners.size()]);
            }
            for (ConfigListener listener : listeners) {
                listener.onConfigLoaded(owner.config);
            }
        }
    }
    
    @Override
    public void doInBackground() {
        try {
            String string = HttpUtil.get(AppContext.getContext(), "http://resolver.msg.xiaomi.net/psc/?t=a", null);
            byte[] decoded = Base64.decode(string, Base64.URL_SAFE | Base64.NO_WRAP);
            ConfigResponse config = ConfigResponse.parse(decoded);
            // A null parse result leaves the holder's previous config in place and configLoaded
            // false.
            if (config != null) {
                owner.config = config;
                configLoaded = true;
                owner.notifyConfigLoaded();
            }
        } catch (Exception e) {
            Logger2.e("fetch config failure: " + e.getMessage());
        }
    }
}
