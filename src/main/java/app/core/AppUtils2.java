/*
 * Names the apk after the package, so package "a.b" gives "a.b.apk". Reports whether external
 * storage is currently mounted.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

/** Where the upgrade download is kept: an apk named after the app, on external storage. */
public class AppUtils2 {

    public static String getApkFileName(Context context) {
        return context.getPackageName() + ".apk";
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
