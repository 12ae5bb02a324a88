/*
 * Drives one MediaPlayer at a time behind HJAudioPlayer. setFileSource builds a player and
 * prepares it in the background. Until onPrepared sets prepared, a start, a seek or a looping
 * change is only recorded in fields, and onPrepared applies them. While playing, progressTick runs
 * on the main thread every 500 ms; it reports the position and, through onProgressUpdate, ends or
 * repeats a range set with setRange. Release or an error puts the player back to not prepared.
 */
package app.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.R;

import java.io.FileNotFoundException;

/**
 * The system MediaPlayer behind HJAudioPlayer, in the roles AudioPlayService gives its methods:
 * start starts playback, stop and pause pause it, prepare stops it, setProgress and seekTo seek,
 * getDuration is the length. While playing, the position is reported every 500 ms, and a range set
 * with setRange is kept (repeated when looping).
 */
public class DefaultAudioPlayer extends HJAudioPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    protected Context context;
    protected MediaPlayer mediaPlayer;
    private PlayStatus playStatus = PlayStatus.IDLE;
    private ExtendedPlayerListener extendedListener;
    private PlayerListener playerListener;
    private boolean prepared;
    /**
     * A start asked for before preparation; onPrepared starts playback when it is set, and stop,
     * prepare and release clear it.
     */
    private boolean playWhenPrepared;
    private boolean looping;
    /**
     * rangeEnd of 0 or below means no range. With a range set, the player's own looping is off and
     * onProgressUpdate does the repeat.
     */
    private int rangeStart;
    private int rangeEnd;
    /**
     * A seek asked for before preparation; onPrepared applies it and clears it.
     */
    private int startPosition;
    /**
     * Bound to the main looper, so progress ticks run on the main thread whichever thread calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself only while playing, so a pause, completion or error ends the
            // chain.
            if (isPlaying()) {
                onProgressUpdate(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 500);
            }
        }
    };

    public DefaultAudioPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void setDataSource(Uri playUrl) throws FileNotFoundException {
        setFileSource(playUrl);
    }

    /**
     * Loads a new source into a new MediaPlayer; it prepares in the background, and starts once
     * prepared when a start was asked for or the player was waiting to play (WAITING_PLAY).
     */
    protected void setFileSource(Uri uri) throws FileNotFoundException {
        // Read before release, which clears playWhenPrepared and sets IDLE, so a pending start
        // carries over to the new source.
        boolean play = playWhenPrepared || playStatus == PlayStatus.WAITING_PLAY;
        release();
        playWhenPrepared = play;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            // A URI with no scheme is taken as a plain file path.
            if (uri.getScheme() == null) {
                mediaPlayer.setDataSource(uri.getPath());
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
        } catch (Exception e) {
            // Any data-source failure is thrown as FileNotFoundException with the cause's message,
            // or "null" when it has none.
            throw new FileNotFoundException(String.valueOf(e.getMessage()));
        }
        mediaPlayer.prepareAsync();
        if (playerListener != null) {
            playerListener.onPreparing(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        updatePlayStatus(PlayStatus.PREPARED);
        // The player loops on its own only when there is no range, because a range repeats by
        // seeking back to rangeStart.
        mp.setLooping(looping && rangeEnd <= 0);
        if (startPosition > 0) {
            mp.seekTo(startPosition);
            startPosition = 0;
        }
        if (playerListener != null) {
            playerListener.onReadyPlay();
        }
        if (playWhenPrepared) {
            start();
        }
    }

    @Override
    public void start() {
        // Before preparation the start is only noted, and onPrepared calls start again once ready.
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        playWhenPrepared = false;
        mediaPlayer.start();
        updatePlayStatus(PlayStatus.PLAYING);
        if (extendedListener != null) {
            extendedListener.onStart(null);
        }
        // Removing first keeps a second start from running two tick chains.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    @Override
    public void stop() {
        // Cleared first, so stop also cancels a start that is still waiting for preparation.
        playWhenPrepared = false;
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        handler.removeCallbacks(progressTick);
        updatePlayStatus(PlayStatus.PAUSE);
        if (extendedListener != null) {
            extendedListener.onPause();
        }
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public void prepare() {
        playWhenPrepared = false;
        if (!prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
        handler.removeCallbacks(progressTick);
        updatePlayStatus(PlayStatus.STOP);
        if (extendedListener != null) {
            extendedListener.onResume();
        }
    }

    @Override
    public void release() {
        handler.removeCallbacks(progressTick);
        prepared = false;
        playWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // With no player, only the flags and status are reset, so release can be called at any
        // point.
        updatePlayStatus(PlayStatus.IDLE);
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        // Gives 0 until prepared, and 0 again after an error, because onError clears prepared.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(int progress) {
        seek(progress);
    }

    @Override
    public void setProgress(int ms) {
        seek(ms);
    }

    private void seek(int ms) {
        // Before preparation the position is kept and applied in onPrepared, with no onSeek call.
        if (!prepared) {
            startPosition = ms;
            return;
        }
        mediaPlayer.seekTo(ms);
        if (extendedListener != null) {
            extendedListener.onSeek(ms);
        }
    }

    @Override
    public void setLooping(boolean repeat) {
        looping = repeat;
        if (prepared) {
            mediaPlayer.setLooping(repeat && rangeEnd <= 0);
        }
    }

    /** volume: 0 to 100. */
    @Override
    public void setVolume(int volume) {
        if (mediaPlayer != null) {
            // E.g. 50 gives 0.5 on both channels. It affects only the current player, and
            // setFileSource makes a new one.
            mediaPlayer.setVolume(volume / 100f, volume / 100f);
        }
    }

    @Override
    public void setRange(int fromInMilis, int toInMilis) {
        rangeStart = fromInMilis;
        rangeEnd = toInMilis;
        // E.g. setRange(1000, 5000) while looping seeks to 1000, and once a tick sees 5000 or
        // more, onProgressUpdate seeks back to 1000. Before preparation nothing seeks; only the
        // fields are set.
        if (prepared) {
            mediaPlayer.setLooping(looping && rangeEnd <= 0);
            mediaPlayer.seekTo(fromInMilis);
        }
        if (extendedListener != null) {
            extendedListener.onRangeChange(fromInMilis, toInMilis);
        }
    }

    @Override
    public void setStartPosition(int position) {
        startPosition = position;
    }

    @Override
    public void setAudioStream(int type) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(type);
        }
    }

    @Override
    public void isBuffering() {
        // A local or fully streamed source has nothing left to buffer.
    }

    @Override
    public void setExtendedListener(ExtendedPlayerListener extendedListener) {
        this.extendedListener = extendedListener;
    }

    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    @Override
    public void setPlayStatus(int playStatus) {
        // The int indexes PlayStatus in declaration order.
        updatePlayStatus(PlayStatus.values()[playStatus]);
    }

    protected void updatePlayStatus(PlayStatus status) {
        playStatus = status;
    }

    /** The position while playing; keeps a range set with setRange. */
    protected void onProgressUpdate(int percent) {
        // progressTick calls this with the position in ms. At or past rangeEnd it seeks back to
        // rangeStart when looping, and otherwise pauses through stop.
        if (rangeEnd > 0 && percent >= rangeEnd) {
            if (looping) {
                mediaPlayer.seekTo(rangeStart);
            } else {
                stop();
            }
        }
        if (extendedListener != null) {
            extendedListener.onItemProgress(null, percent, getDuration());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // prepared stays true, so start can play again.
        handler.removeCallbacks(progressTick);
        updatePlayStatus(PlayStatus.COMPLETION);
        if (extendedListener != null) {
            extendedListener.onStop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTick);
        // Clearing prepared makes later calls wait for a new source. Returning true tells
        // MediaPlayer the error was handled, so onCompletion is not called as well.
        prepared = false;
        updatePlayStatus(PlayStatus.ERROR);
        if (playerListener != null) {
            playerListener.onError(context.getString(R.string.player_fail_cache_unknown));
        }
        return true;
    }
}
