/*
 * Looks up a drawable's resource id from its name in the app's package.
 */
package common;

import android.content.Context;

/**
 * Finds the app's drawables by name.
 */
public class ResourceNames {

    public static int getResId(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
