/*
 * Hands out the DownloadManager singleton and reads a resource's bundled version through
 * DownloadManager.getVersionFilePath. The class holds no state of its own.
 */
package app.core;

import android.content.Context;

/**
 * Entry to the kit resources (offline packages, configs, plugins), which DownloadManager keeps.
 */
public final class DoraemonManager {

    private DoraemonManager() {
    }

    public static DownloadManager getInstance() {
        return DownloadManager.getInstance();
    }

    /** The version of the resource bundled in the assets, "" when none is. */
    public static String getAssetAlias(Context context, KitResource resource) {
        return DownloadManager.getVersionFilePath(context, resource);
    }
}
