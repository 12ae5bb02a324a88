/*
 * ROOT is fixed once, when the class loads, as the external storage root plus "quavivik/". Logs go
 * under its log folder, and the ids go in the hidden file ".ids" as two lines: uuid, then device
 * id. Every access checks first that storage is mounted. Read errors give null, and write errors
 * are ignored.
 */
package app.core;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the analytics kit on the shared storage: its logs, and the ids of this device kept
 * where they outlive a reinstall.
 */
public final class StorageUtils2 {

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "quavivik" + File.separator;

    /** The directory of the log files, ending with a separator. */
    public static final String logDir = ROOT + "log" + File.separator;

    private static final File ID_FILE = new File(ROOT, ".ids");

    private StorageUtils2() {
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isWritable() {
        File dir = new File(logDir);
        // Creates the log folder if it is missing, then reports whether it can be written.
        return (dir.exists() || dir.mkdirs()) && dir.canWrite();
    }

    /** The stored uuid and device id, or null when none are stored. */
    public static String[] readIds() {
        if (!isMounted() || !ID_FILE.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(ID_FILE)) {
            // The limit -1 keeps a trailing empty field, so "abc\n" splits into "abc" and ""
            // instead of just "abc".
            String[] ids = StreamUtils2.readString(in).split("\n", -1);
            // Lines after the second are ignored. "\nxyz" gives null because the uuid is empty,
            // and a single line with no newline also gives null.
            return ids.length >= 2 && !TextUtils.isEmpty(ids[0]) ? new String[]{ids[0], ids[1]} : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveIds(String uuid, String deviceId) {
        if (!isMounted()) {
            return;
        }
        // The parent folder is ROOT. It is created first so the file can be opened.
        ID_FILE.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ID_FILE)) {
            // A null device id is written as an empty second line, so readIds then returns "" for
            // it. The file is replaced, not appended to.
            out.write((uuid + "\n" + (deviceId == null ? "" : deviceId)).getBytes("UTF-8"));
        } catch (IOException e) {
            // The ids are kept for later runs only; this run goes on with them.
        }
    }
}
