/*
 * Runs PackageLoader.loadPackage with the captured context, destination and file paths, passing
 * null as its last argument.
 */
package app.core;

import android.content.Context;

final class PackageLoadRunnable implements Runnable {
    final String $dstPath;
    final String $filePath;
    final Context $context;
    
    @Override
    public void run() {
        PackageLoader.loadPackage($context, $dstPath, $filePath, null);
    }
    
    PackageLoadRunnable(Context context, String dstPath, String filePath) {
        $context = context;
        $dstPath = dstPath;
        $filePath = filePath;
    }
}
