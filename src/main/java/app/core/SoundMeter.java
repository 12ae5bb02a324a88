/*
 * Measures microphone loudness through one shared MediaRecorder held by a singleton.
 * startRecording builds and starts it, getAmplitude scales its peak reading, and getSmoothedVolume
 * folds that reading into a running average. stopRecording releases the recorder and clears the
 * field, so the next start builds a fresh one.
 */
package app.core;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/**
 * 获取音量大小
 */
public class SoundMeter {
	public static final int STATE_IDLE = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_RECORDING = 2;
	private static SoundMeter instance;
	private MediaRecorder recorder = null;

	// 移和平均平滑的当前音量
	private static final double mAttenuationEdge = 0.6;  // 0 ~ 1,fast response if 1,smooth if 0
	private double mEMA = 0;

	/**
	 * Checks again inside the class lock so that racing threads create only one instance.
	 */
	public static SoundMeter getInstance() {
		if (instance == null) {
			synchronized (SoundMeter.class) {
				if (instance == null) {
					instance = new SoundMeter();
				}
			}
		}
		return instance;
	}
	public void startRecording(String path) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return;
		}
		// A second start while a recorder exists is ignored. If prepare or start fails, the
		// recorder is released and nulled so a later call can retry.
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);

			try {
				recorder.prepare();
				recorder.start();
				// Ensure initial voice level is minimal
				mEMA = 0.0;
			}catch (IllegalStateException e) {
				System.out.print(e.getMessage());
				recorder.release();
				recorder = null;
			}catch (IOException e) {
				System.out.print(e.getMessage());
				recorder.release();
				recorder = null;
			}
		}
	}
	public void stopRecording() {
		if (recorder == null) {
			return;
		}
		// If the first stop throws, this waits 200 ms. Stop is then tried again either way, with
		// any failure logged, before reset and release run.
		try {
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				Logger5.log("SoundMeter", "sleep for second stop error!!");
			}
		}
		try {
			recorder.stop();
		} catch (Exception e) {
			Logger5.log("SoundMeter", "stop fail2");
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Logger5.log("SoundMeter", "sleep for reset error Error");
		}
		recorder.reset();
		recorder.release();
		recorder = null;
	}
	public void pauseRecording() {
		if (recorder != null) {
			recorder.pause();
		}
	}
	public void resumeRecording() {
		if (recorder != null) {
			recorder.resume();
		}
	}
	public double getAmplitude() {
		if (recorder != null){
			return (recorder.getMaxAmplitude() / 2700.0);
		}
		else{
			return 0;
		}
	}
	// 获取当前音量，平滑时，平滑当前音量
	public double getSmoothedVolume() {
		// The new reading gets weight 0.6. Starting from 0, readings of 10 and 10 give 6.0, then
		// 0.6*10 + 0.4*6.0 = 8.4.
		mEMA = mAttenuationEdge * getAmplitude() + (1 - mAttenuationEdge) * mEMA;
		return mEMA;
	}
}
