package app.core;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable values by key in files of the app, across runs; an encrypted value is written
 * through Md5Util2.Crypto.
 */
public final class LocalStorage {

    private static final String DIR_NAME = "local_storage";

    private LocalStorage() {
    }

    private static File file(String key) {
        Context context = AppContext.getInstance().getContext();
        File dir = new File(context.getFilesDir(), DIR_NAME);
        dir.mkdirs();
        return new File(dir, Md5Util2.Hasher.md5(key));
    }

    /** @return whether the value was written */
    public static boolean save(String key, Serializable value, boolean encrypt) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            byte[] data = bytes.toByteArray();
            if (encrypt) {
                data = Md5Util2.Crypto.encrypt(Base64.encodeToString(data, Base64.NO_WRAP)).getBytes("UTF-8");
            }
            FileOutputStream file = new FileOutputStream(file(key));
            try {
                file.write(data);
            } finally {
                file.close();
            }
            return true;
        } catch (Exception e) {
            Logger.e("LocalStorage", "save failed: " + e);
            return false;
        }
    }

    /** The value kept under the key, or null when there is none or it is not of the class. */
    public static Object get(String key, Class<?> type, boolean encrypted) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            if (encrypted) {
                data = Base64.decode(Md5Util2.Crypto.decrypt(new String(data, "UTF-8")), Base64.NO_WRAP);
            }
            ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                Object value = objects.readObject();
                return type.isInstance(value) ? value : null;
            } finally {
                objects.close();
            }
        } catch (Exception e) {
            Logger.e("LocalStorage", "read failed: " + e);
            return null;
        }
    }
}
