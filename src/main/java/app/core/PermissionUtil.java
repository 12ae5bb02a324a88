/*
 * needsRuntimeCheck is true from API level 23. hasPermissions stops at the first permission not
 * held, and it is true for an empty list.
 */
package app.core;

import android.content.Context;
import android.os.Build;

/**
 * Runtime permissions: whether the system asks for them at all, and whether all of some are held.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /** Android 6.0 and later grant dangerous permissions at run time. */
    public static boolean needsRuntimeCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
