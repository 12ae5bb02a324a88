/*
 * Singleton that builds the recording path, the record folder inside the audio directory from
 * StoragePaths, and queues its deletion on AsyncTaskRunner.
 */
package app.core;

import com.quavivik.hsbase.HSBaseApplication;

import java.io.File;

public final class RecordAudioHelper {
    public static final RecordAudioHelper INSTANCE;

    static {
        INSTANCE = new RecordAudioHelper();
    }

    private RecordAudioHelper() {
    }

    public final void cleanRecordAudioDir() {
        AsyncTaskRunner.execute(CleanRecordAudioRunnable.INSTANCE);
    }

    public final String getRecordAudioPath() {
        // Recomputed on each call from the application context.
        return StoragePaths.getAudioDirPath(HSBaseApplication.getInstance().getApplicationContext()) + File.separator + "record";
    }
}
