/*
 * Records microphone audio to a mono AMR-NB file through one shared MediaRecorder, and keeps the
 * output path and a smoothed loudness level. startRecordingNamed and startDefaultRecording resolve
 * a path and delete any old file before passing it to startRecording. startRecording stops any
 * earlier recording first, and stopRecording ends the recording and returns the path.
 */
package app.core;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecorder2 {

    private static AudioRecorder2 instance = null;
    private static File recordDir = null;
    private static final String DEFAULT_FILE_NAME = "record.amr";

    private MediaRecorder mediaRecorder;
    private boolean recording;
    private String outputPath;
    private double smoothedAmplitude = 0;
    private static final double SMOOTHING_FACTOR = 0.6;

    public static AudioRecorder2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecorder2.class) {
                if (instance == null) {
                    instance = new AudioRecorder2(context);
                }
            }
        }
        return instance;
    }

    private AudioRecorder2(Context context) {
        recordDir = new File(StoragePaths.getAudioDirPath(context));
    }

    /**
     * A null path falls back to record.amr in the audio directory, which getInstance must have
     * set.
     */
    public void startRecording(File path) {
        if (path == null) {
            path = new File(getDefaultFilePath());
        } else {
            if (!path.exists()) {
                FileUtils3.createFile(path.getAbsolutePath());
            }
        }
        stopRecording();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setOutputFile(path.getAbsolutePath());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            outputPath = null;
            return;
        }
        mediaRecorder.start();
        smoothedAmplitude = 0;
        recording = true;
        outputPath = path.getAbsolutePath();
    }

    public void startRecordingNamed(String fileName) {
        // fileName is used as a full path, not joined to the audio directory; the file is deleted
        // so the new recording starts from nothing.
        if (TextUtils.isEmpty(fileName)) {
            fileName = getDefaultFilePath();
        }
        File path = new File(fileName);
        if (!path.exists()) {
            FileUtils3.createFile(path.getAbsolutePath());
        }
        path.delete();
        startRecording(path);
    }

    public void startDefaultRecording() {
        startRecordingNamed("");
    }

    /**
     * Joins the name onto the audio directory, using record.amr for a null or empty name.
     */
    public static String getFilePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = DEFAULT_FILE_NAME;
        } else {
            fileName = fileName + "";
        }
        return recordDir.getAbsolutePath() + File.separator + fileName;
    }

    public static String getDefaultFilePath() {
        return getFilePath(null);
    }

    /**
     * Returns the last output path even when nothing is recording, so calling it twice gives the
     * same path.
     */
    public String stopRecording() {
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            recording = false;
        }
        return outputPath;
    }

    public double getAmplitude() {
        if (mediaRecorder != null) {
            // getMaxAmplitude reports the peak since its previous call, so the value depends on
            // how often this is polled; a peak of 5400 gives 2.0.
            return (mediaRecorder.getMaxAmplitude() / 2700.0);
        } else {
            return 0;
        }
    }

    public double updateSmoothedAmplitude() {
        double amplitude = getAmplitude();
        // Exponential smoothing that weights the new reading by 0.6: from 1.0, a reading of 2.0
        // gives 2.0*0.6 + 1.0*0.4 = 1.6.
        smoothedAmplitude = (amplitude * SMOOTHING_FACTOR) + (smoothedAmplitude * (1 - SMOOTHING_FACTOR));
        return smoothedAmplitude;
    }

    public boolean isRecording() {
        return recording;
    }
}
