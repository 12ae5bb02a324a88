/*
 * Starts crash and ANR capture for the application in a fixed order. The version name is read
 * first, then the log submission config must initialise; on failure nothing else runs. Logging is
 * configured from the debuggable flag and the config's enabled switch, and if that switch is off,
 * setup stops there. Native crash, Java crash and ANR capture are then each started only when the
 * config says that kind should be submitted.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quavivik.crashcapture.NativeCrashCapture;

public  class CrashCaptureInit {

	public static final String TAG = Application.class.getSimpleName();

	public static String appVersion; // 版本号

	public static void init(@NonNull Application app) {

		appVersion = getVersionName(app);

		if (!LogSubmitConfig.INSTANCE.init(app)) {
			Log.e("UBA", "UBA init FAIL!!!");
			return;
		}
		
		Logger2.configure(isDebuggable(app), LogSubmitConfig.INSTANCE.enabled);

		if (!LogSubmitConfig.INSTANCE.enabled) {
			Log.e("UBA", "UBA LogSwitch FALSE");
			return;
		}

		if (LogSubmitConfig.INSTANCE.shouldSubmit("native_crash")) {
			PushRegistry.setDumpFilePath(LogSubmitConfig.INSTANCE.logDir);
			NativeCrashCapture.initWithVersion(LogSubmitConfig.INSTANCE.logDir, getVersionName(app));
		}
		else {
			PushRegistry.clearData(0, 0, 1);
		}
		
		if (LogSubmitConfig.INSTANCE.shouldSubmit("crash")) {
			CrashHandler.getInstance().init(app);
		}
		
		if (LogSubmitConfig.INSTANCE.shouldSubmit("anr")) {
			new AnrObserverThread(app);
		}
	}

	private static boolean isDebuggable(Context context) {
		try {
			// FLAG_DEBUGGABLE is a bit in the flags mask, so it is tested with a bitwise AND; any
			// exception counts as not debuggable.
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String getVersionName(Context context) {
		// Fallback returned when the package lookup throws.
		String version = "5.1.0"; // 默认版本号
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
