/*
 * Stateless shared task that deletes the recording path given by RecordAudioHelper, which hands it
 * to AsyncTaskRunner.
 */
package app.core;

final class CleanRecordAudioRunnable implements Runnable {
    public static final CleanRecordAudioRunnable INSTANCE = new CleanRecordAudioRunnable();

    CleanRecordAudioRunnable() {
    }

    @Override
    public final void run() {
        FileUtils3.deleteFile(RecordAudioHelper.INSTANCE.getRecordAudioPath());
    }
}
