/*
 * Keeps one shared record of audio focus and of the remote control client for the player. Focus
 * changes reported by AudioFocusHelper update the audioFocus field and are rebroadcast through
 * AudioFocusDispatcher to the listeners that play and resume add or remove. updatePlayState maps a
 * PlayState onto the remote control client. That client exists only after updateMetadata has
 * created and registered it, so state updates made before the first metadata call only change the
 * local field. destroy publishes STOP, gives up focus, broadcasts the loss and releases the
 * dispatcher.
 */
package com.quavivik.hjaudioplayer.remote;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.quavivik.hjaudioplayer.MusicIntentReceiver;

import core.AudioFocusDispatcher;
import core.AudioFocusHelper;
import app.core.AudioFocusListener;
import app.core.LogUtils;
import core.MediaButtonHelper;
import core.RemoteControlClientCompat;
import core.RemoteControlHelper;

public class AudioRemoteManager {
	
	private static final String logTag = AudioRemoteManager.class.getSimpleName();
	
	private static AudioRemoteManager instance;
	
	private Context context;
	// keep track of the remote control
	private ComponentName mediaButtonReceiver;
	private AudioManager audioManager;
	private RemoteControlClientCompat remoteControlClient;
	private PlayState playState = PlayState.STOP;
	AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
	AudioFocusHelper audioFocusHelper = null;
	
	/**
	 * Only the first call's context is used to build the instance; contexts passed in later calls
	 * are ignored.
	 */
	public static AudioRemoteManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AudioRemoteManager.class) {
				if (instance == null) {
					instance = new AudioRemoteManager(context); 
				}
			}
		}
		return instance;
	}
	
	public AudioRemoteManager(Context context) {
		this.context = context;
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		mediaButtonReceiver = new ComponentName(context, MusicIntentReceiver.class);
		
		// Before FROYO no helper exists and focus is assumed held, so tryToGetAudioFocus and
		// giveUpAudioFocus leave the state unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            audioFocusHelper = new AudioFocusHelper(context,
                    new AudioFocusListener() {
						
						@Override
						public void onLoseFocus(boolean canDuck) {
							audioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
							AudioFocusDispatcher.getInstance().notifyFocusLost();
						}
						
						@Override
						public void onGainFocus() {
							audioFocus = AudioFocus.Focused;
							AudioFocusDispatcher.getInstance().notifyFocusGained();
						}
					});
        }else {
        	audioFocus = AudioFocus.Focused;
        }
	}
	/**
	 * 主动获取焦点
	 */
	public void tryToGetAudioFocus(){
		// The state changes only when the request is granted; a manager that is already focused
		// makes no request.
		if (audioFocus != AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.requestFocus()){
			audioFocus = AudioFocus.Focused;
        }
	}
	
	/**
	 * 主动放弃焦点
	 */
	public void giveUpAudioFocus(){
		if (audioFocus == AudioFocus.Focused && audioFocusHelper != null && audioFocusHelper.abandonFocus()){
			audioFocus = AudioFocus.NoFocusNoDuck;
			
		}
	}
	/**
	 * 服务销毁时要做的操作
	 */
	public void destroy(){
		// The loss is broadcast even when no focus was held, and this happens before the
		// dispatcher is released.
		updatePlayState(PlayState.STOP);
		giveUpAudioFocus();
		AudioFocusDispatcher.getInstance().notifyFocusLost();
		AudioFocusDispatcher.getInstance().release();
	}
	
	public void play(AudioFocusListener listener){
        // request audio focus for playback
		if (audioFocus == AudioFocus.Focused){
			// Already focused: the listener is taken out before the loss broadcast, so only the
			// other listeners are told they lost focus, then it is added back.
			removeListener(listener);
			AudioFocusDispatcher.getInstance().notifyFocusLost();
			addListener(listener);
			return;
		}
		tryToGetAudioFocus();
		addListener(listener);
	}
	
	public void resume(AudioFocusListener listener) {
		// Unregisters the listener whatever the state; the remaining listeners hear of regained
		// focus only while focus is held.
		removeListener(listener);
		if (audioFocus != AudioFocus.Focused){
			return;
		}
		AudioFocusDispatcher.getInstance().notifyFocusGained();
	}
	
	public void play() {
		play(null);
	}
	
	public void resume() {
		resume(null);
	}
	
	public void addListener(AudioFocusListener listener) {
		AudioFocusDispatcher.getInstance().addListener(listener);
	}
	
	public void removeListener(AudioFocusListener listener) {
		AudioFocusDispatcher.getInstance().removeListener(listener);
	}	
	
	/**
	 * 构造后台播放的状态 
	 * @param playState
	 */
	public void updatePlayState(PlayState playState) {
		LogUtils.d(logTag, "buildRemoteController: "+ playState);
		// The state is recorded even without a client, so isPlaying stays accurate before
		// updateMetadata runs.
		this.playState = playState;
		if (remoteControlClient != null) {
			switch (playState) {
			case PLAYING:
				// PLAYSTATE_PLAYING
				remoteControlClient.setPlaybackState(3);
				break;
			case PAUSE:
				// PLAYSTATE_PAUSED
				remoteControlClient.setPlaybackState(2);
				break;
			default:
				// PLAYSTATE_STOPPED
				remoteControlClient.setPlaybackState(1);
				break;
			}
		}
		return;
	}
	
	/**
	 * 构造后台播放的信息
	 */
	public void updateMetadata(final String artist, final String title, final String album, final long duration) {
		LogUtils.d(logTag, "buildRemoteController");
		try {
			// The media button receiver is registered on every call, while the client is built and
			// registered once and then reused by later calls and by updatePlayState.
			MediaButtonHelper.registerMediaButtonReceiver(audioManager, mediaButtonReceiver);
			
			if (remoteControlClient == null) {
				Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				mediaButtonIntent.setComponent(mediaButtonReceiver);
				// build the PendingIntent for the remote control client 
				PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent, 0);	

				// create and register the remote control client
				remoteControlClient = new RemoteControlClientCompat(mediaPendingIntent);
				RemoteControlHelper.registerRemoteControlClient(audioManager, remoteControlClient);
			}
			
			// PREVIOUS | PLAY | PAUSE | STOP | NEXT
			remoteControlClient.setTransportControlFlags(181);
			
			// keys: 2 artist, 1 album, 7 title, 9 duration
			remoteControlClient.editMetadata(true).putString(2, artist).putString(1, album).putString(7, title)
					.putLong(9, duration).apply();
		} catch (Exception ex) {
			// Failures are printed and not passed to the caller.
			ex.printStackTrace();
		}
	}
	
	public boolean isPlaying() {
		return (playState == PlayState.PLAYING);
	}
	
	
	
	public enum PlayState {
		/**
		 * 前端播放，后台播放
		 */
		PLAYING, 
		/**
		 * 暂停
		 */
		PAUSE, 
		/**
		 * 停止
		 */
		STOP
	}
	/**
	 * Focus state as last reported by the helper or as set by the request and abandon methods.
	 */
	enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
        Focused           // we have full audio focus
    }
	
	
	/**
	 * Requests focus with no listener, so no focus-change callbacks follow. The result is
	 * discarded and the instance's audioFocus field is not touched.
	 */
	public static void requestAudioFocus2(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, 2);
	}
	
	/**
	 * Static counterpart that abandons focus with the same null listener that requestAudioFocus2
	 * uses.
	 */
	public static void abandonAudioFocus2(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
	}
	
}
