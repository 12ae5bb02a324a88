/*
 * Names the resource kinds; toString returns the lower-case form used for folder names.
 */
package com.quavivik.doraemon.logic;

import java.util.Locale;

/**
 * The kinds of resource the app fetches from its resource server: a JSON config file, a hybrid (web) package, or a
 * plugin.
 */
public enum HJKitResourceType {
    CONFIG,
    HYBRID,
    PLUGIN;

    /** The lower-case name, as the resources' folders are named (assets' doraemon/config, the downloaded packages'). */
    @Override
    public String toString() {
        // Locale.ROOT keeps the result the same on every device; with a Turkish locale, HYBRID
        // would otherwise get a dotless i. PLUGIN becomes "plugin".
        return name().toLowerCase(Locale.ROOT);
    }
}
