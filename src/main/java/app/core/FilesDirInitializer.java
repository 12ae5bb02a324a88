/*
 * Creates a fixed-named subdirectory under the app's internal files directory when run, and does
 * nothing if it already exists. Because it extends Thread, the caller can start it so the disk
 * work runs off the calling thread; calling run directly does the work inline. The name is built
 * once, in the static initializer.
 */
package app.core;

import android.content.Context;

import java.io.File;

final class FilesDirInitializer extends Thread {
    final Context context;
    private static final String DIR_NAME;

    static {
        // XOR-decodes the directory name
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                char c = chars[index];
                int key;
                // The key cycles with period five over the character index; for example, index 7
                // uses key 85.
                switch (index % 5) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 39;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[index] = (char) (c ^ key);
            } while (length > ++index);
        }
        DIR_NAME = new String(chars).intern();
    }

    FilesDirInitializer(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // getFilesDir can return null, and then nothing is created.
        File filesDir = this.context.getFilesDir();
        if (filesDir != null) {
            File targetDir = new File(filesDir, DIR_NAME);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
        }

    }
}
