/*
 * A lazily created singleton that plays one URL sound at a time. Each play releases the previous
 * MediaPlayer and prepares a new one asynchronously. Playback starts as soon as preparation ends,
 * and then the caller's prepared listener runs. The static release frees the player when the sound
 * is no longer needed.
 */
package core;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one short sound from a URL at a time (a word's pronunciation); a new play stops the last.
 */
public final class AudioPlayerHelper {

    private static AudioPlayerHelper instance;

    private MediaPlayer player;

    private AudioPlayerHelper() {
    }

    public static synchronized AudioPlayerHelper from(Context context) {
        if (instance == null) {
            instance = new AudioPlayerHelper();
        }
        return instance;
    }

    public void play(String url, final MediaPlayer.OnPreparedListener onPrepared,
                     MediaPlayer.OnCompletionListener onCompletion) {
        // Releasing first stops any sound still playing, so two sounds never overlap.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts before the caller's listener runs. The listener passed in
                    // must not be null.
                    mp.start();
                    onPrepared.onPrepared(mp);
                }
            });
            player.setOnCompletionListener(onCompletion);
            // Preparation runs in the background, and the wrapped listener fires when it ends.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops and frees the sound that is playing, if any. */
    public static synchronized void release() {
        if (instance != null && instance.player != null) {
            instance.player.release();
            instance.player = null;
        }
    }
}
