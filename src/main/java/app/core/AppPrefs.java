/*
 * Static pass-throughs to PushFacade. getPrefs returns PushFacade's properties field itself, and
 * setAlias forwards both arguments unchanged.
 */
package app.core;

import android.content.Context;

import java.util.Properties;

/**
 * The push service's settings and the user alias it delivers to.
 */
public class AppPrefs {

    /** The push settings in force, or null before any were loaded. */
    public static Properties getPrefs() {
        return PushFacade.properties;
    }

    public static void setAlias(Context context, String alias) {
        PushFacade.setAlias(context, alias);
    }
}
