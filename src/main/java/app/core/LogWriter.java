/*
 * Appends one timestamped entry per call to a log file named after the app package, under a log
 * directory on external storage. It writes only when the app holds write permission and storage is
 * mounted and writable. Each call opens the file in append mode, writes a time line and a content
 * line, and adds a separator line when built with mode -1. It closes the file and returns true
 * only after every write succeeds.
 */
package app.core;

import android.util.Log;

import com.quavivik.bisdk.utils.AnalyticsBaseInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogWriter {
    private FileOutputStream stream;
    /**
     * Only -1 changes behaviour, by adding the separator line; any other value writes entries
     * without it.
     */
    private final int mode;

    public LogWriter(int i) {
        this.mode = i;
    }


    /* 返回值为写入成功 */
    public boolean write(LogMessage logMessage) {
        Log.d("LogWriter", "write info:" + logMessage.getContent());
        boolean writeable = DeviceInfo4.getInstance().hasPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // All three checks must pass; if any fails, nothing is written and the method returns
        // false.
        writeable = writeable && StorageUtils2.isMounted() && StorageUtils2.isWritable();
        if (writeable) {
            // The name is appended directly to logDir with no separator. For example, package
            // com.example.app gives com_example_app.log.
            File file = new File(StorageUtils2.logDir
                    + ""
                    + DeviceInfo4.getInstance().getPackageName().replace(".", "_") + ".log");
            try {
                stream = new FileOutputStream(file, true);

                String time = AnalyticsBaseInfo.formatLogTime(logMessage.getTime()) + ":";

                /* 写入一条日志 */
                writeLine(stream, time);
                writeLine(stream, logMessage.getContent());

                if (mode == -1) {
                    writeLine(stream, "---   ---   ---   ---   ---   ---   ---");
                }

                // The finally block closes the stream again, which also covers the paths where a
                // write threw.
                stream.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    private void writeLine(FileOutputStream fileOutputStream, String string) throws IOException {
        // getBytes uses the platform default charset, so non-ASCII content depends on the device's
        // default.
        fileOutputStream.write((string + "\n").getBytes());
    }
}
