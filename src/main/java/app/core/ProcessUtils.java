/*
 * Finds the current process name by matching this process id in ActivityManager's list of running
 * processes, and decides from that name whether the code runs in the app's main process, which is
 * named after the package.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Tells the app's processes apart by name.
 */
public class ProcessUtils {

    /** The name of the process this code runs in, or null when the system does not list it. */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a missing process list gives null instead of failing.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The main process carries the package name; an unknown name counts as the main process. */
    public static boolean isMainProcess(Context context, String processName) {
        // As a result, a null from getProcessName makes callers behave as they would in the main
        // process.
        return processName == null || processName.equals(context.getPackageName());
    }
}
