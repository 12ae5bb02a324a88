/*
 * Declares playlist-level playback control: transport commands, playlist edits, capability checks,
 * play and A-B modes, and queries for the current item, position and duration. Its PlayState enum
 * describes a control-level lifecycle separate from HJAudioPlayer.PlayStatus, including PREPARING,
 * CACHING and EXCEPTION.
 */
package com.quavivik.hjaudioplayer;

import android.os.RemoteException;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.List;

public interface IHJAudioPlayerControl {

	public final static String CONTROL_LOG_TAG = "HJAudioPlayerControl";
		
	public enum PlayState{
		INIT,
		PREPARING,
		PREPARED,
		CACHING,
		PLAYING,
		PAUSE,
		COMPLETION,		
		EXCEPTION
	}
	
	/**
	 * Only the two playlist navigation calls declare RemoteException.
	 */
	void skipToPrevious() throws RemoteException;
	
	void playNext() throws RemoteException;
	
	void play();
	
	void seekTo(int pos);
	
	void pause();
	
	void stop();
	
	void togglePlayPause();
	
	void removeAll();
	
	boolean canPause();
	
	boolean isPlaying();
	
	boolean canSeekBackward();
	
	boolean canSeekForward();
	
	boolean canPre();
	
	boolean canNext();
	
	void setPlaylist(List<AudioItemModel> playlist);
	
	void clearCache();
	
	void addItem(AudioItemModel item);
	
	void addItems(List<AudioItemModel> playlist);
	
	void removeAudioInfo(AudioItemModel audioItem);
	
	void setAudioInfo(AudioItemModel audioItem);
	
	void setPlayABMode(int playABMode);
	
	int getDuration();
	
	void setPlayMode(int playMode);
	
	void setRange(int startPosition, int stopPosition);
	
	AudioItemModel getCurrentItem();
	
	int getCurrentPosition();
	
	void endAB();
	
}
