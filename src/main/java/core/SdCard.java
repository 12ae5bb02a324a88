package core;

import android.os.Environment;

/**
 * The state of the shared storage.
 */
public final class SdCard {

    private SdCard() {
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
