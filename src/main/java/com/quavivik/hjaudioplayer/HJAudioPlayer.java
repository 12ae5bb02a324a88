/*
 * Defines the abstract audio player contract and keeps one shared player instance, chosen through
 * three static factories. Callers pick a backend with getDefaultPlayer, getStreamPlayer or
 * getFilePlayer. Each factory returns the held instance when it is already of the requested class.
 * Otherwise it releases the old instance and builds a new one, so only one player is held here at
 * a time. The nested listener interfaces carry events out of the implementations: PlayerListener
 * reports download and preparation progress, and the BasicPlayerListener family reports control
 * and per-item events.
 */
package com.quavivik.hjaudioplayer;

import android.content.Context;
import android.net.Uri;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.io.FileNotFoundException;

/**
 * 对系统媒体播放器的定义
 */
public abstract class HJAudioPlayer {

	protected final static String LOG_TAG = "HJAudioPlayer";

	/**
	 * Coarse playback states. The stream player switches to WAITING_PLAY while it waits for more
	 * downloaded audio.
	 */
	public enum PlayStatus {
		IDLE, WAITING_PLAY, PREPARED, PLAYING, PAUSE, STOP, COMPLETION, FINISHED, ERROR
	}

	/** 播放事件回调 **/
	public interface BasicPlayerListener {

		/** 暂停 */
		void onPause();

		/** 开始播放 */
		void onResume();

		/** 播放停止 */
		void onStop();

		/** 指定位置播放 */
		void onSeek(int position);

		/** 列表内单项播放完成 **/
		void onStart(AudioItemModel itemModel);

		/** 播放位置变化 */
		void onPositionChange(int position);

		/** 播放范围变更 */
		void onRangeChange(int start, int end);

		/** 缓存时间段 */
		void onCacheRange(int start, int end);
	}

	/**
	 * Adds the deprecated per-item start callback to the basic events. ExtendedPlayerListener
	 * builds on this interface, so anyone implementing the extended listener must still supply
	 * onItemStart.
	 */
	public interface DeprecatedPlayerListener extends BasicPlayerListener {
		@Deprecated
		void onItemStart(AudioItemModel itemModel);
	}

	/**
	 * This is the listener type taken by setExtendedListener. It adds per-item progress, which
	 * carries both play progress and buffer progress, and per-item error text.
	 */
	public interface ExtendedPlayerListener extends DeprecatedPlayerListener {
		void onItemProgress(AudioItemModel itemModel, int progress,
				int bufferProgress);

		void onItemError(AudioItemModel itemModel, String errMsg);
	}

	/**
	 * Set through setPlayerListener. In the stream player, onWaitingCache fires when playback runs
	 * short of downloaded data. onCacheProgress gets the downloaded and total sizes already
	 * converted to milliseconds. onReadyPlay or onCacheComplete follows each copy of the buffer to
	 * the player, and onError carries a message when the download fails.
	 */
	public interface PlayerListener {

		void onReadyPlay();

		void onWaitingCache();

		void onCacheComplete();

		void onCacheProgress(int progress, int total);

		void onPreparing(AudioItemModel audioItemModel);

		void onError(String errMsg);

	}

	/** PlayControl's play list events (PlayControl.registerAudioPlayListener). */
	public interface HJAudioPlaylListener extends BasicPlayerListener {
		void onReadyPlay();

		void onPause(int milliseconds);

		void onCompletion();

		void onStartAB(int startMilliseconds, int endMilliseconds);

		void onCompleteAB(int startMilliseconds, int endMilliseconds);
	}

	/**
	 * The single shared player. Only the factory methods below replace it, and they release the
	 * previous player first.
	 */
	private static HJAudioPlayer instance;

	/**
	 * Returns the shared instance if it is already a DefaultAudioPlayer; otherwise it releases
	 * whatever is held and creates one. HJAudioPlayerStreamImpl extends DefaultAudioPlayer, so a
	 * held stream player passes the instanceof check and is returned unchanged.
	 */
	public static HJAudioPlayer getDefaultPlayer(Context context) {
		if (instance == null) {
			instance = new app.core.DefaultAudioPlayer(context);
		} else if (!(instance instanceof app.core.DefaultAudioPlayer)) {
			instance.release();
			instance = new app.core.DefaultAudioPlayer(context);
		}

		return instance;
	}

	/**
	 * Same swap rule: a held player that is not an HJAudioPlayerStreamImpl is released and
	 * replaced by a new stream player.
	 */
	public static HJAudioPlayer getStreamPlayer(Context context) {
		if (instance == null) {
			instance = new HJAudioPlayerStreamImpl(context);
		} else if (!(instance instanceof HJAudioPlayerStreamImpl)) {
			instance.release();
			instance = new HJAudioPlayerStreamImpl(context);
		}

		return instance;
	}

	/**
	 * Same swap rule for the file player. The context is used only when a new instance is built,
	 * so a later call with a different context keeps the existing player.
	 */
	public static HJAudioPlayer getFilePlayer(Context context) {
		if (instance == null) {
			instance = new app.core.AudioDownloadPlayer(context);
		} else if (!(instance instanceof app.core.AudioDownloadPlayer)) {
			instance.release();
			instance = new app.core.AudioDownloadPlayer(context);
		}
		return instance;
	}

	/** 释放播放器 */
	public abstract void release();

	/** 暂停 */
	public abstract void pause();

	/** 播放状态 */
	public abstract boolean isPlaying();

	/** 当前播放位置 */
	public abstract int getCurrentPosition();

	/** seek to position 指定位置播放 */
	public abstract void seekTo(int progress);

	/** 循环播放 */
	public abstract void setLooping(boolean repeat);

	/** 停止 */
	public abstract void stop();

	/** 调节音量 */
	public abstract void setVolume(int volume);

	public abstract void setRange(int fromInMilis, int toInMilis);

	/** 设置资源地址 */
	public abstract void setDataSource(Uri playUrl) throws FileNotFoundException;

	/** 播放器预加载 */
	public abstract void prepare();

	public abstract void setStartPosition(int position);

	public abstract void setExtendedListener(
			ExtendedPlayerListener extendedListener);

	/** 播放进度 */
	public abstract int getDuration();

	public abstract void setAudioStream(int type);

	public abstract void setPlayerListener(PlayerListener playerListener);

	public abstract void start();

	/**
	 * In the stream player this is the seek path. A target beyond the audio copied so far is held
	 * back instead of applied.
	 */
	public abstract void setProgress(int ms);

	public abstract void isBuffering();

	public abstract PlayStatus getPlayStatus();

	public abstract void setPlayStatus(int playStatus);

	public abstract void close();
}
