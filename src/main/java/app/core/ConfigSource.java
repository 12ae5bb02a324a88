/*
 * Every call has a default body, so a loader overrides only what its resource kind supports; the
 * two loads give null and the two listener calls never answer unless overridden.
 */
package app.core;

import android.content.Context;

/**
 * A loader of one kind of kit resource. Each loader overrides the calls its kind answers; the
 * others do nothing and give null.
 */
public interface ConfigSource {

    default ConfigResult loadConfig(Context context, KitResource kitResource) {
        return null;
    }

    @Deprecated
    default void loadConfigLegacy(Context context, KitResource kitResource, ConfigListener listener) {
    }

    default ConfigResult loadResource(Context context, KitResource kitResource) {
        return null;
    }

    default void checkUpdate(Context context, KitResource kitResource, ConfigListener listener) {
    }
}
