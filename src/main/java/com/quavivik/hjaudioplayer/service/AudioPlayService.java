/*
 * Bound service that runs HJAudioPlayer and exposes it to clients through an AudioPlayService2
 * stub. Client commands arrive on the stub and drive the player. Player events come back through
 * the listener methods, which update the notification and AudioRemoteManager and forward each
 * event to the single registered AudioPlayCallback; any RemoteException is printed rather than
 * propagated. As a focus listener, the service stops playback on focus loss and restarts it on the
 * next gain only if it had been playing. resumeOnFocusGain carries that state between the two
 * calls, and the explicit play, pause, stop, seek and release commands clear it.
 */
package com.quavivik.hjaudioplayer.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.R;
import com.quavivik.hjaudioplayer.remote.AudioRemoteManager;

import app.core.AppContext;
import core.AudioCacheManager;
import app.core.AudioFocusListener;
import core.AudioNotificationManager;
import app.core.AudioPlayCallback;
import app.core.AudioPlayService2;
import app.core.LogUtils;
import app.core.ResourceHelper;

public class AudioPlayService extends Service implements HJAudioPlayer.ExtendedPlayerListener, HJAudioPlayer.PlayerListener, AudioFocusListener{
	private HJAudioPlayer player;
	private AudioPlayCallback callback;
	private AudioItemModel currentItem;
	/**
	 * Set only by onLoseFocus when playback was stopped for focus; cleared by user commands,
	 * onStart and onGainFocus.
	 */
	private boolean resumeOnFocusGain; // 重新得到焦点后是否要播放
	
	/**
	 * Static, so each onCreate replaces the handler seen by other code.
	 */
	public static Handler handler;
	
	@Override
	public void onCreate() {
		super.onCreate();
		player = HJAudioPlayer.getFilePlayer(this);
		// The service itself receives both basic and extended player events, so the player calls
		// the forwarding methods below.
		player.setExtendedListener(this);
		player.setPlayerListener(this);
		handler = new Handler();
	}
	
	private final AudioPlayService2.Stub binder = new AudioPlayService2.Stub() {
		
		@Override
		public void updateItem(AudioItemModel item) throws RemoteException {
			if (item == null) {
				return;
			}
			// The item is stored before its URL is resolved, so it stays current even if loading
			// fails.
			currentItem = item;

			try {
				playUri(AudioCacheManager.getInstance().getPlayUrl(AppContext.getInstance().getContext(), currentItem));
			} catch (RemoteException e) {
				// A load failure is reported to the callback as a cache failure and then rethrown
				// to the client.
				AudioPlayService.this.onError(ResourceHelper.getString(R.string.player_fail_cache_unknown));
				throw e;
			}
		}
		
		@Override
		public AudioItemModel getCurrentItem() throws RemoteException {
			return currentItem;
		}
		
		@Override
		public void play() throws RemoteException {
			// The service registers as focus listener before start; if focus is already held, the
			// other listeners are told first that they lost it.
			AudioRemoteManager.getInstance(AudioPlayService.this).play(AudioPlayService.this);
			
			resumeOnFocusGain = false;
			//开始播放
			player.start();
		}
		
		@Override
		public void pause() throws RemoteException {
			resumeOnFocusGain = false;
			//暂停
			player.stop();
		}
		
		@Override
		public void stop() throws RemoteException {
			resumeOnFocusGain = false;
			//停止
			player.prepare();
		}
		
		@Override
		public void seekTo(int pos) throws RemoteException {
			resumeOnFocusGain = false;
			player.setProgress(pos);
		}
		
		@Override
		public int getPosition() throws RemoteException {
			return player.getCurrentPosition();
		}
		
		@Override
		public int getDuration() throws RemoteException {
			return player.getDuration();
		}
		
		@Override
		public void setLooping(boolean enable) throws RemoteException {
			//循环播放
			player.setLooping(enable);
		}
		
		@Override
		public boolean isPlaying() throws RemoteException {
			return player.isPlaying();
		}
		
		@Override
		public void setPlayMode(int mode) throws RemoteException {
			//播放模式
			player.seekTo(mode);
		}
		
		@Override
		public void setVolume(int volume) throws RemoteException {
			//设置要播放最队列的位置
			player.setVolume(volume);
		}
		
		@Override
		public void next() throws RemoteException {
			//下一曲
			player.pause();
		}
		
		// Clears the focus flag, lets AudioRemoteManager broadcast a gain to its focus listeners
		// if focus is held, then releases the player.
		@Override
		public void release() throws RemoteException {
			resumeOnFocusGain = false;
			//上一曲
			AudioRemoteManager.getInstance(AudioPlayService.this).resume();;
			player.release();
		}

		// Only one callback is kept: registering again replaces it, and unregistering clears it
		// whatever binder is passed.
		@Override
		public void registerCallback(IBinder callback) throws RemoteException {
			//注册全局回调监听对象
			AudioPlayService.this.callback = AudioPlayCallback.Stub.asInterface(callback);
		}
		
		@Override
		public void unregisterCallback(IBinder callback) throws RemoteException {
			//解注册全卤回调监听对象
			AudioPlayService.this.callback = null;
		}

		@Override
		public void setRange(int start, int end) throws RemoteException {
			player.setRange(start, end);
		}
		
		@Override
		public void setStartPosition(int position) {
			player.setStartPosition(position);
		}

		@Override
		public void setAudioStream(int type) throws RemoteException {
			player.setAudioStream(type);
		}
	};
	
	public HJAudioPlayer getPlayer() {
		return player;
	}

	/*
	 * 加载url
	 * @param uri
	 */
	private void playUri(String uri) throws RemoteException {
		// Each failure path (empty string, unparsable URI, rejected data source) surfaces as a
		// plain RemoteException, which updateItem turns into an error report.
		if(TextUtils.isEmpty(uri)) {
			throw new RemoteException();
		}
		Uri destUri = null;
		try {
			destUri = Uri.parse(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(destUri == null) {
			throw new RemoteException();
		}
		try {
			player.setDataSource(destUri);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RemoteException();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onItemStart(AudioItemModel item) {
		if (callback != null) {
			try {
				callback.onProgress(1, 1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart(AudioItemModel item) {
		// Without a current item nothing is reported, not even callback.onStart.
		if (currentItem == null) {
			return;
		}
		Notification notification = AudioNotificationManager.getInstance().buildNotification(this,
				getString(R.string.playing_audio), currentItem.getTitle(), getString(R.string.app_playing_audio),currentItem.getCover());
		LogUtils.d("AudioItemModel", " onstart " +currentItem.getTitle());
		if(currentItem.isEnabled()) {
			// 10001 is the notification id. Foreground mode and the PLAYING state are entered only
			// for enabled items, although the notification is always built.
			startForeground(10001, notification);
			AudioRemoteManager.getInstance(this).updatePlayState(AudioRemoteManager.PlayState.PLAYING);
		}
		resumeOnFocusGain = false;
		//开始播放
		if (callback != null) {
			try {
				callback.onStart();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	

	@Override
	public void onItemError(AudioItemModel item, String errorMsg) {
	}

	@Override
	public void onPause() {
		//暂停播放
		if (callback != null) {
			try {
				callback.onPause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPositionChange(int percent) {
		if(currentItem != null && currentItem.isEnabled()) {
			AudioNotificationManager.getInstance().update(this);
		}
		AudioRemoteManager.getInstance(this).updatePlayState(AudioRemoteManager.PlayState.PAUSE);
		//进度改变
		if (callback != null) {
			try {
				callback.onPositionChange(percent);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		//继续播放
		if(currentItem != null && currentItem.isEnabled()) {
		    // Leaves the foreground and removes the notification only for enabled items, matching
		    // onStart, which entered the foreground only for them.
		    stopForeground(true);
		}
		
		AudioRemoteManager.getInstance(this).resume();
		if (callback != null) {
			try {
				callback.onStop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemProgress(AudioItemModel item, int progress, int duration) {
		//进度改变
		if(currentItem != null && currentItem.isEnabled()) {
			AudioNotificationManager.getInstance().update(this);
		}
		if (callback != null) {
			try {
				callback.onProgress(progress, duration);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSeek(int position) {
		if (callback != null) {
			try {
				callback.onSeek(position);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * STOP is published to the remote control before the notification refreshes and the client
	 * receives onCompletion.
	 */
	@Override
	public void onStop() {
		//停止播放
		AudioRemoteManager.getInstance(this).updatePlayState(AudioRemoteManager.PlayState.STOP);
		if(currentItem != null && currentItem.isEnabled()) {
			AudioNotificationManager.getInstance().update(this);
		}
		if (callback != null) {
			try {
				callback.onCompletion();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRangeChange(int start, int end) {
		//前方缓冲变化
		if (callback != null) {
			try {
				callback.onStartAB(start, end);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCacheRange(int start, int end) {
		//cache进度监听
		if (callback != null) {
			try {
				callback.onCompleteAB(start, end);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		player.stop();
		player.release();
		// Removing this service from the focus listeners first keeps destroy()'s focus-lost
		// broadcast from reaching onLoseFocus after the player has been released.
		AudioRemoteManager.getInstance(this).resume(this);
		AudioRemoteManager.getInstance(this).destroy();
	}

	@Override
	public void onPreparing(AudioItemModel item) {
		//改变当前音频进行准备
		if (callback != null) {
			try {
				callback.onPreparing();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReadyPlay() {
		//播放回调
		if (callback != null) {
			try {
				callback.onPrepared();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onWaitingCache() {
		//等待缓存
		if (callback != null) {
			try {
				callback.onWaitingCache();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCacheProgress(int cacheProgress, int cacheSize) {
		//缓存进度通知
		if (callback != null) {
			try {
				callback.onCacheProgress(cacheProgress, cacheSize);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCacheComplete() {
		//缓存完成
		if (callback != null) {
			try {
				callback.onCacheComplete();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(String errorMsg) {
		if (callback != null) {
			try {
				// Every error, including load failures from updateItem, reaches the client as
				// onCacheFailed.
				callback.onCacheFailed(errorMsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Restarts only if playback was stopped by a focus loss; the flag is cleared either way, so a
	 * later gain does nothing.
	 */
	@Override
	public void onGainFocus() {
		// we have the audio focus
		if (player != null && resumeOnFocusGain) {
			player.start();
        }
		resumeOnFocusGain = false;
	}

	
	@Override
	public void onLoseFocus(boolean canDuck) {
		if (binder != null) {
			try {
				// Any loss, duckable or not, stops playback. The flag is set after binder.stop()
				// because stop() itself clears it.
				if (binder.isPlaying()) {
					binder.stop();
					resumeOnFocusGain = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
