/*
 * Wraps one shared MediaPlayer on the music stream and drives it through play, pause, resume, stop
 * and release. Each step is reported as a PlayState to a single StateListener. play resets the
 * player, sets the new source, registers this object for the player's callbacks and starts
 * asynchronous preparation. onPrepared then passes this player to AudioRemoteManager and starts
 * playback. Buffering, completion and error callbacks report their state first and then go to
 * optional listeners, while focus callbacks pause a playing track and resume it only if focus loss
 * paused it.
 */
package app.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState;
import com.quavivik.hjaudioplayer.R;
import com.quavivik.hjaudioplayer.remote.AudioRemoteManager;

/**
 * 音频播放器
 */

public class AudioPlayer3 implements MediaPlayer.OnPreparedListener
                                   , MediaPlayer.OnCompletionListener
                                   , MediaPlayer.OnErrorListener
                                   , MediaPlayer.OnBufferingUpdateListener
                                   , AudioFocusListener
{
    /**
     * Created by getInstance and cleared by release, so the next getInstance after a release
     * builds a fresh MediaPlayer.
     */
    private static AudioPlayer3 instance;

    /**
     * String form of the last Uri given to play; isPlayingUrl compares against it.
     */
    private String currentUrl;

    private MediaPlayer player;

    /**
     * Optional callbacks, each replaced by its setter and called after this class has reported its
     * own state; null means none.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;

    /**
     * Set only when onLoseFocus pauses a track that was playing, so onGainFocus does not restart
     * audio that was paused some other way.
     */
    private boolean pausedByFocusLoss;

    /**
     * Replaced on every play call; notifyState does nothing while it is null.
     */
    private StateListener stateListener;

    public static AudioPlayer3 getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer3.class) {
                instance = new AudioPlayer3();
            }
        }
        return instance;
    }

    private AudioPlayer3() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void play(final Uri uri, final StateListener listener) {
        try {
            currentUrl = uri.toString();
            stateListener = listener;
            notifyState(PlayState.INIT);

            // reset puts the player back to idle whatever state the previous track left it in,
            // which setDataSource requires.
            player.reset();
            player.setDataSource(AppContext.getInstance().getContext(), uri);
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            // prepareAsync returns at once and playback starts later in onPrepared, which is why
            // PREPARING is reported here before PREPARED.
            player.prepareAsync();
            notifyState(PlayState.PREPARING);
        } catch (Exception e) {
            ToastUtils.show(R.string.invalid_audio_link);
            e.printStackTrace();
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        notifyState(PlayState.PREPARED);
        AudioRemoteManager.getInstance(AppContext.getInstance().getContext()).play(this);
        resume();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // CACHING is reported on every buffering update, including ones that arrive while already
        // playing, so listeners can see it after PLAYING.
        notifyState(PlayState.CACHING);

        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(mediaPlayer, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        notifyState(PlayState.COMPLETION);
        AudioRemoteManager.getInstance(AppContext.getInstance().getContext()).resume();

        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        notifyState(PlayState.EXCEPTION);

        if (errorListener != null) {
            errorListener.onError(mediaPlayer, what, extra);
        }
        // Returning false makes MediaPlayer also call onCompletion, so EXCEPTION is followed by
        // COMPLETION.
        return false;
    }

    @Override
    public void onGainFocus() {
        if (pausedByFocusLoss) {
            pausedByFocusLoss = false;
            resume();
        }
    }

    @Override
    public void onLoseFocus(boolean transientLoss) {
        if (isPlaying()) {
            pause();
            pausedByFocusLoss = true;
        }
    }

    public void stop() {
        player.stop();
        // Runs the completion path by hand, so stop reports COMPLETION, calls the remote manager's
        // resume and fires the completion listener just as for a track that ended.
        onCompletion(player);
    }

    public void pause() {
        player.pause();
        notifyState(PlayState.PAUSE);
    }

    public void resume() {
        player.start();
        notifyState(PlayState.PLAYING);
    }

    public void release() {
        // stop runs first, so listeners get COMPLETION before the player is released.
        stop();
        player.release();
        synchronized (AudioPlayer3.class) {
            // Clears the shared reference only if it still points at this object.
            if (instance == this) {
                instance = null;
            }
        }
    }

    public int getDuration() {
        try {
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback duration when the player cannot report one, for example before preparation.
            return 100;
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isPlayingUrl(String url) {
        // A null url gives false, and a match also needs the player to be playing, so a paused
        // current track gives false.
        return url != null && url.equals(currentUrl) && player.isPlaying();
    }

    public void notifyState(PlayState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public static interface StateListener {
        public void onStateChanged(PlayState state);
    }
}
