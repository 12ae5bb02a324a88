/*
 * Keeps one shared MediaRecorder that records the microphone as AMR-NB into a file the caller
 * names, and offers pause, resume and amplitude readings. startRecording builds the recorder only
 * when external storage is mounted and no recorder exists yet. stopRecording tears it down and
 * sets it back to null. While no recorder exists, pause and resume do nothing and the amplitude
 * methods read 0. getSmoothedAmplitude blends each scaled reading into a running value, and each
 * successful start resets that value to 0.
 */
package app.core;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import java.io.IOException;

public class AudioRecorder {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static AudioRecorder instance;
    /**
     * Non-null only between a successful startRecording and the next stopRecording; null means
     * idle.
     */
    private MediaRecorder recorder = null;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;

    // Smoothed amplitude, updated by getSmoothedAmplitude()
    private double mSmoothedAmplitude = 0;
    /**
     * Weight given to the newest reading. The running value keeps the remaining 0.4.
     */
    private static final double SMOOTHING = 0.6;

    /**
     * The check outside the lock is a fast path. The second check inside the lock stops two
     * threads racing on the first call from each creating an instance.
     */
    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }

        return instance;
    }

    /**
     * Does nothing when external storage is not mounted or a recorder already exists. Errors from
     * prepare or start are printed and the recorder is released.
     */
    public void startRecording(String outPutFile) {
        // With no mounted storage it returns quietly, so the caller gets neither a recording nor
        // an error.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        // A call made while already recording is ignored, and its output file is not used.
        if (recorder == null) {
            recorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare. A different order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outPutFile);
            try {
                recorder.prepare();
                recorder.start();
                // Clears the running value so a new session does not start from the last session's
                // level.
                mSmoothedAmplitude = 0;
            } catch (IllegalStateException e) {
                System.out.print(e.getMessage());
                // Releasing and nulling the recorder lets a later startRecording try again from
                // scratch.
                recorder.release();
                recorder = null;
            } catch (IOException e) {
                System.out.print(e.getMessage());
                recorder.release();
                recorder = null;
            }
        }
    }

    public void stopRecording() {
        if(recorder == null)
            return;
        try {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            // If this first stop throws, it waits 200 ms before the second attempt below.
            recorder.stop();
        } catch(Exception e) {
            e.printStackTrace();
            try {
                Thread.sleep(200);
            } catch(InterruptedException ex) {
                Logger5.log("SoundMeter", "sleep for second stop error!!");
            }
        }
        try {
            // This runs whether or not the first stop succeeded. Its exception is only logged, so
            // the teardown below always goes ahead.
            recorder.stop();
        } catch(Exception e) {
            Logger5.log("SoundMeter", "stop fail2");
        }

        try {
            Thread.sleep(200);
        } catch(InterruptedException e) {
            Logger5.log("SoundMeter", "sleep for reset error Error");
        }

        // Reset, release and null leave the singleton ready for the next startRecording.
        recorder.reset();
        recorder.release();
        recorder = null;
    }
    
    public void pauseRecording() {
        if (recorder != null) {
            // From Android N (API 24) a real pause is used. Older versions fall back to stop here
            // and start in resumeRecording.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recorder.pause();
            } else {
                recorder.stop();
            }
        }
    }

    public void resumeRecording() {
        if (recorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recorder.resume();
            } else {
                recorder.start();
            }
        }
    }

    /**
     * MediaRecorder reports the peak absolute sample since the previous call, from 0 to 32767, so
     * the result runs from 0 to about 12.1.
     */
    public double getMaxAmplitude() {
        if (recorder != null)
            return (recorder.getMaxAmplitude() / 2700.0);
        else
            return 0;
    }

    public double getSmoothedAmplitude() {
        double maxAmplitude = getMaxAmplitude();
        // Exponential smoothing. With a previous value of 1.0 and a new reading of 2.0, the result
        // is 0.6 × 2.0 + 0.4 × 1.0 = 1.6.
        mSmoothedAmplitude = SMOOTHING * maxAmplitude + (1 - SMOOTHING)* mSmoothedAmplitude;
        return mSmoothedAmplitude;
    }
}
