/*
 * Chooses the logger ErrorReporter uses from three inputs: a listener set by setListener, a flag
 * switched by enable and disable, and whether the manifest requests WRITE_EXTERNAL_STORAGE. Every
 * public method changes one input and then rebuilds the choice through configure.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class StorageAwareInitializer {

	private static Logger3 listener = null;

	private static boolean permissionGranted = false;

	public static void setListener(Context context, Logger3 listener) {
		StorageAwareInitializer.listener = listener;
		configure(context);
	}

	public static void disable(Context context) {
		StorageAwareInitializer.permissionGranted = false;
		configure(context);
	}

	/**
	 * The cache manager is used only while the flag is false and the permission is requested.
	 * Otherwise the listener alone is used, or a composite of two nulls when there is none.
	 */
	private static void configure(Context context) {
		boolean hasListener = StorageAwareInitializer.listener != null;
		CacheManager cacheManager = new CacheManager(context);

		if (!permissionGranted && hasStoragePermission(context) && hasListener) {
			ErrorReporter.setLogger(new CompositeLogger(StorageAwareInitializer.listener, cacheManager));
		} else if (!permissionGranted && hasStoragePermission(context)) {
			ErrorReporter.setLogger(cacheManager);
		} else if (hasListener) {
			ErrorReporter.setLogger(StorageAwareInitializer.listener);
		} else {
			ErrorReporter.setLogger(new CompositeLogger(null, null));
		}
	}

	/**
	 * Checks only that the manifest requests the permission, not that it was granted at run time;
	 * any lookup error counts as false.
	 */
	private static boolean hasStoragePermission(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().
					getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] permissions = packageInfo.requestedPermissions;
			if (permissions != null) {
				for (String permission : permissions) {
					if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}
		return false;
	}

	public static void enable(Context context) {
		StorageAwareInitializer.permissionGranted = true;
		configure(context);
	}
}
