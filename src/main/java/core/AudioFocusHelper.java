/*
 * Requests and abandons permanent focus on the music stream for one listener. The system's focus
 * changes arrive in onAudioFocusChange, which turns them into gain or lose calls.
 */
package core;

import android.content.Context;
import android.media.AudioManager;

import app.core.AudioFocusListener;

/**
 * Asks for and gives up the music stream's audio focus, and tells the listener of changes.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private final AudioFocusListener listener;

    public AudioFocusHelper(Context context, AudioFocusListener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    public boolean requestFocus() {
        // This is true only when the system grants the focus at once. A refusal or a delayed grant
        // gives false.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean abandonFocus() {
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A permanent loss and a transient loss are both passed on as a loss that cannot duck. A
        // loss that allows ducking passes true. Transient gains and any other values are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                listener.onGainFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                listener.onLoseFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                listener.onLoseFocus(true);
                break;
            default:
                break;
        }
    }
}
