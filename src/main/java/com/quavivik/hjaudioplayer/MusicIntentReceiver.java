/*
 * Turns system broadcasts into commands on the shared PlayControl. When audio is about to become
 * noisy, it pauses if something is playing. For media buttons it acts only on key-down: headset
 * hook and play/pause toggle, and the play, pause and stop keys map to their commands. Other keys
 * and actions are ignored.
 */
package com.quavivik.hjaudioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import app.core.PlayerLog;

public class MusicIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		PlayerLog.debug("HJAudioPlayerStreamImpl", "MusicIntentReceiver: " + intent.getAction());
		if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			if (PlayControl.getInstance().isPlaying()) {
				PlayControl.getInstance().pause();
			}
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			if (intent.getExtras() == null) {
				return;
			}
			KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			// Ignoring key-up keeps one press from acting twice, since a button press sends both a
			// down event and an up event.
			if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
				return;

			PlayerLog.debug("HJAudioPlayerStreamImpl", "MusicIntentReceiver: key code: " + keyEvent.getKeyCode());

			switch (keyEvent.getKeyCode()) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					PlayControl.getInstance().togglePlayPause();
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					PlayControl.getInstance().play();
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					 PlayControl.getInstance().pause();
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					PlayControl.getInstance().stop();
					break;
			}
		}

	}

}
