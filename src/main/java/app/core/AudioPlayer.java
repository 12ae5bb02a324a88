/*
 * Plays one audio clip at a time through a single MediaPlayer. Input is either a local file or an
 * http(s) URL, which is first downloaded to a cache file for that URL. play and playFile record
 * the requested path in currentPath, then go through playFileInternal to startPlayer, which
 * prepares the player asynchronously and starts it once it is ready. state and currentPath are
 * static and shared, so the path queries report on the latest request, and download results for an
 * older URL are dropped.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 音频播放器
 */
public class AudioPlayer {

    /**
     * Lifecycle values held in state; the code also stores the unnamed values 5 and 7, which none
     * of the path queries match.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;


    /**
     * Receives failures as a phase and a code: phase 3 for an empty or non-http URL, 4 for a
     * failed download with the HTTP code or 0, 2 for a null file, 1 for an empty path, and 0 for
     * player errors with MediaPlayer's what value, or -1 on an IOException.
     */
    public abstract static class ErrorCallback {
        public abstract void onError2(int phase, int errorCode);
    }

    private static AudioPlayer instance = null;
    /**
     * Set only by the constructor, so getCachePath needs getInstance to have run before it is
     * called.
     */
    private static File cacheDir = null;

    private MediaPlayer mediaPlayer;
    // 5 after playback completed, 7 after an error
    private static int state = STATE_IDLE;
    /**
     * Path of the latest request; download callbacks compare against it to drop stale results, and
     * completion, error and stop clear it.
     */
    private static String currentPath = "";
    private PlaybackListener playbackListener;

    /**
     * Completion listener of the current request; the next play() invokes it, so the previous
     * caller hears that its clip ended.
     */
    MediaPlayer.OnCompletionListener completionListener;

    /**
     * Lazily creates the single instance under a class lock; later calls ignore the context they
     * pass.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }
        return instance;
    }

    private AudioPlayer(Context context) {
        cacheDir = new File(StoragePaths.getAudioDirPath(context));
    }

    /**
     * A cached copy that exists and is non-empty plays at once; otherwise the URL is downloaded to
     * its cache path and played when the download succeeds.
     */
    public void play(final String url, final MediaPlayer.OnPreparedListener preparedListener, final MediaPlayer.OnCompletionListener completionListener, final ErrorCallback errorCallback) {
        currentPath = url;
        state = STATE_PREPARING;
        // Runs before releasePlayer so the old listener still receives the old MediaPlayer, which
        // is null if nothing was playing.
        if (AudioPlayer.this.completionListener != null) {
            AudioPlayer.this.completionListener.onCompletion(mediaPlayer);
        }
        releasePlayer();
        AudioPlayer.this.completionListener = completionListener;
        if (TextUtils.isEmpty(url)) {
            state = 7;
            if (errorCallback != null) {
                errorCallback.onError2(3, 0);
            }
            return;
        }
        String lowUrl = url.toLowerCase();
        if (lowUrl.startsWith("http") || lowUrl.startsWith("https")) {
            final File path = new File(getCachePath(url));
            // A zero-length file counts as a cache miss and is deleted before a fresh download to
            // the same path.
            if (path.exists() && path.length() > 0) {
                playFileInternal(path, preparedListener, completionListener, errorCallback);
            } else {
                path.delete();
                try {
                    // A synchronous exception while building or starting the download reports
                    // phase 4 with code 0.
                    Downloader3 downloader = new Downloader3(AppContext.getInstance().getContext())
                            .addHeader("pragma-uuid", AppInfo2.getUuid(AppContext.getInstance().getContext()))
                            .setUserAgent(AppContext.getInstance().getUserAgent())
                            .setUrl(url);
                    downloader.download(path.getPath(), new Downloader3.DownloadListener2() {
                        @Override
                        public void onSuccess(String url, File file, int index, DownloadInfo2 downloadInfo2) {
                            // A newer play or playFile call changes currentPath, so a download
                            // finishing for an older URL neither starts playback nor reports an
                            // error.
                            if (!url.equals(currentPath)) {
                                return;
                            }
                            playFileInternal(file, preparedListener, completionListener, errorCallback);
                        }

                        @Override
                        public void onFailure(String url, Exception e, int httpCode, DownloadInfo2 downloadInfo2) {
                            if (!url.equals(currentPath)) {
                                return;
                            }
                            state = 7;
                            if (errorCallback != null) {
                                errorCallback.onError2(4, httpCode);
                            }
                        }

                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onProgress(String url, long downloaded, long total, File file, int index, DownloadInfo2 downloadInfo2) {

                        }
                    });
                } catch (Exception e) {
                    state = 7;
                    if (errorCallback != null) {
                        errorCallback.onError2(4, 0);
                    }
                }
            }
        }
        else {
            state = 7;
            if (errorCallback != null) {
                errorCallback.onError2(3, 0);
            }
        }
    }

    /**
     * Stores the absolute path so the path queries can match it; a null file stores an empty path
     * and reports phase 2.
     */
    public void playFile(File file, final MediaPlayer.OnPreparedListener preparedListener, final MediaPlayer.OnCompletionListener completionListener, final ErrorCallback errorCallback) {
        currentPath = file == null ? "" : file.getAbsolutePath();
        playFileInternal(file, preparedListener, completionListener, errorCallback);
    }

    private void playFileInternal(File file, final MediaPlayer.OnPreparedListener preparedListener, final MediaPlayer.OnCompletionListener completionListener, final ErrorCallback errorCallback) {
        if (file == null) {
            state = 7;
            if (errorCallback != null) {
                errorCallback.onError2(2, 0);
            }
            return;
        }
        startPlayer(file.getAbsolutePath(), preparedListener, completionListener, errorCallback);
    }

    /**
     * Releases any existing player first, so at most one MediaPlayer is alive; prepareAsync
     * returns at once and playback starts in onPrepared.
     */
    private void startPlayer(String path, final MediaPlayer.OnPreparedListener preparedListener, final MediaPlayer.OnCompletionListener completionListener, final ErrorCallback errorCallback) {
        if (TextUtils.isEmpty(path)) {
            if (errorCallback != null) {
                state = 7;
                errorCallback.onError2(1, 0);
            }
            return;
        }
        releasePlayer();
        state = STATE_PREPARING;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    state = STATE_PLAYING;
                    mediaPlayer.start();
                    if (preparedListener != null) {
                        preparedListener.onPrepared(player);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Clears currentPath and sets state before the caller's listener runs; stop()
                    // then releases the player and tells the PlaybackListener.
                    currentPath = "";
                    state = 5;
                    if (completionListener != null) {
                        completionListener.onCompletion(player);
                    }
                    stop();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    currentPath = "";
                    state = 7;
                    if (errorCallback != null) {
                        errorCallback.onError2(0, what);
                    }
                    stop();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            currentPath = "";
            state = 7;
            if (errorCallback != null) {
                errorCallback.onError2(0, -1);
            }
        }
    }

    /**
     * Replacing the listener with a different one first sends onStopped to the old one; setting
     * the same one again changes nothing.
     */
    public void setPlaybackListener(PlaybackListener playbackListener) {
        if (this.playbackListener != null && playbackListener != this.playbackListener) {
            this.playbackListener.onStopped();
        }
        this.playbackListener = playbackListener;
    }

    /**
     * The file name is the Md5Util2 hash of the full URL string, so each distinct URL gets its own
     * file in the audio directory.
     */
    public static String getCachePath(String url) {
        return cacheDir.getAbsolutePath() + File.separator + Md5Util2.Hasher.hash(url);
    }

    /**
     * The null check keeps this false after stop(), which releases the player but leaves state
     * unchanged.
     */
    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_PLAYING;
    }

    /**
     * Returns 0 while preparing or paused, as well as when there is no player.
     */
    public int getDuration() {
        if (mediaPlayer != null && state == STATE_PLAYING) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && state == STATE_PLAYING) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Each path query needs a matching state and a non-empty currentPath equal to path, so an
     * empty or null path never matches.
     */
    public boolean isPlayingPath(String path) {
        return state == STATE_PLAYING && !TextUtils.isEmpty(currentPath) && currentPath.equals(path);
    }

    public boolean isPreparingPath(String path) {
        return state == STATE_PREPARING && !TextUtils.isEmpty(currentPath) && currentPath.equals(path);
    }

    public boolean isPausedPath(String path) {
        return state == STATE_PAUSED && !TextUtils.isEmpty(currentPath) && currentPath.equals(path);
    }

    /**
     * Drops the PlaybackListener after notifying it, so a listener receives onStopped at most once
     * per registration.
     */
    public void stop() {
        if (playbackListener != null) {
            playbackListener.onStopped();
            playbackListener = null;
        }
        releasePlayer();
        currentPath = "";
    }

    /**
     * Acts on any existing player whatever its state, then sets state to PAUSED; resume does the
     * same with PLAYING.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            state = STATE_PLAYING;
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Percent played, rounded down: 30000 ms of 120000 ms gives 30000*100/120000 = 25; gives 0
     * when not playing.
     */
    public int getProgress() {
        if (getDuration() == 0) {
            return 0;
        } else {
            return getCurrentPosition() * 100 / getDuration();
        }
    }

    public interface PlaybackListener {
        void onPathChanged(String path);

        void onStopped();
    }
}
