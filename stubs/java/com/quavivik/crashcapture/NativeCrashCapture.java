// Stand-in for com.quavivik.crashcapture.NativeCrashCapture, the native crash capture library (a
// .so that is not in the tree): there is no native code to watch on the JVM, so it only keeps
// where the dumps would go.
package com.quavivik.crashcapture;

public class NativeCrashCapture {
    private static String dumpDir;

    public static void initWithVersion(String dir, String version) {
        dumpDir = dir;
    }
}
