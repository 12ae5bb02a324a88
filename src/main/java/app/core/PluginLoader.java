/*
 * Answers the plugin kind of kit resource by handing both calls, with the same arguments, to
 * ConfigSource's own loadResource and checkUpdate.
 */
package app.core;

import android.content.Context;

/**
 * The loader of the plugin kind of kit resource. This build carries no plugins (code loaded at run
 * time), so, as ConfigSource does for a kind it does not answer, it loads nothing and applies no
 * update.
 */
public class PluginLoader implements ConfigSource {

    public ConfigResult load(Context context, KitResource resource) {
        return loadResource(context, resource);
    }

    public void applyUpdate(Context context, KitResource resource, ConfigListener model) {
        checkUpdate(context, resource, model);
    }
}
