/*
 * Plays one audio clip at a time through a single MediaPlayer held by a process-wide instance;
 * every clip start goes through playPath, which first releases the previous player. play(String)
 * accepts only http(s) URLs: it plays a non-empty cached copy named by the URL's MD5 in the audio
 * directory, or downloads to that path and plays the file when the download completes, while
 * play(File) plays a local file directly. playPath prepares asynchronously and starts sound only
 * once audio focus is granted. The static playerState and currentUrl are rewritten by the play
 * calls and by the completion, error and download callbacks, and the isCurrent, isPreparing,
 * isPaused, isPlaying and getProgress queries read them. Failures reach callers only as
 * ErrorCallback codes, and audio-focus changes pause, stop or resume playback.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * AudioPlayer
 */
@Deprecated
public class AudioPlayer2 {

    // MediaPlayer state
    public static final int STATE_IDLE = 0;
    /**
     * States count up from STATE_IDLE, giving 1 to 4; the code also stores 5 and 7, which have no
     * constant here, so comparisons against these constants never match those two values.
     */
    public static final int STATE_PREPARING = STATE_IDLE + 1;
    public static final int STATE_PLAYING = STATE_PREPARING + 1;
    public static final int STATE_PAUSED = STATE_PLAYING + 1;
    public static final int STATE_STOPPED = STATE_PAUSED + 1;

    /**
     * Created lazily by getInstance and kept for the life of the process; release() stops playback
     * but leaves this instance in place.
     */
    private static AudioPlayer2 instance;

    /**
     * The application context is kept rather than the caller's, so the singleton does not hold on
     * to an Activity passed to getInstance.
     */
    private static Context appContext;
    /**
     * Static so that getCachePath works without an instance, but it stays null until the first
     * getInstance call runs the constructor.
     */
    private static File cacheDirectory;

    // The media player
    private MediaPlayer mediaPlayer;
    /**
     * Completion listener from the latest play(String) call. The next play(String) calls it before
     * stopping the player, so the earlier caller learns its clip was cut off; play(File) neither
     * calls nor replaces it.
     */
    OnCompletionListener completionListener;
    protected AudioManager audioManager;

    // 播放完成后为 5, 出错时为 7
    private static int playerState = STATE_IDLE;
    /**
     * URL or absolute file path of the clip in progress, empty when none. The isCurrent,
     * isPreparing and isPaused checks and the download guard in play(String) compare against it.
     */
    private static String currentUrl = "";

    /**
     * Double-checked lock: the unsynchronized null test skips locking once the instance exists.
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static AudioPlayer2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer2.class) {
                if (instance == null)
                    instance = new AudioPlayer2(context);
            }
        }
        return instance;
    }

    /**
     * Receives onFinished when setCallback replaces it or release clears it.
     */
    private PlaybackCallback callback;

    /**
     * Private so instances come only from getInstance; it also fills the static appContext and
     * cacheDirectory that playUri and getCachePath rely on.
     */
    private AudioPlayer2(Context context) {
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        cacheDirectory = new File(StoragePaths.getAudioDirPath(context));
    }

    /**
     * A transient loss pauses and a later gain resumes, while a permanent loss stops and releases
     * the player, after which resume does nothing because mediaPlayer is null.
     */
    private OnAudioFocusChangeListener audioFocusListener = new OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopPlayer();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    resume();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Requests transient focus on the music stream and returns true only when granted; callers
     * start the player only on true, so a refused request leaves the clip prepared but silent.
     */
    protected boolean requestAudioFocus() {
        int result = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Streams a URI directly. Ignored while a clip is playing; a paused or finished player is
     * released first. The clip starts when preparation ends and focus is granted, and completion
     * releases the player.
     */
    protected void playUri(String uriString) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                stopPlayer();
            }

            mediaPlayer = new MediaPlayer();

            mediaPlayer
                    .setOnCompletionListener(new OnCompletionListener() {
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            stopPlayer();
                        }
                    });
            try {
                mediaPlayer.setDataSource(appContext,
                        Uri.parse(uriString));
            } catch (IOException e) {
                // A bad data source releases the new player and drops it, leaving no player at
                // all.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }

            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if (mediaPlayer != null && requestAudioFocus()) {
                        mediaPlayer.start();
                    }
                }
            });

            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Downloads the URI into the app's files directory under the URI string's hashCode and plays
     * the file when the download completes. Like playUri, it does nothing while a clip is playing,
     * and download failures are not reported.
     */
    protected void playCached(String uriString) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                stopPlayer();
            }

            String file = appContext.getFilesDir()
                    + File.separator
                    + uriString.hashCode();
            Downloader3.download(appContext, uriString, new File(file),
                    new Downloader3.DownloadListener2() {

                        @Override
                        public void onStart(String downTaskId) {
                        }

                        @Override
                        public void onFailure(String url, Exception e, int httpStatusCode, DownloadInfo2 info) {
                        }

                        @Override
                        public void onProgress(String downTaskId, long current, long total, File taskSource, int stage, DownloadInfo2 info) {
                        }

                        @Override
                        public void onComplete(String url, File taskSource,
                                      int stage, DownloadInfo2 info) {
                            // Checked again because another clip may have started while the
                            // download ran; if one is playing, the downloaded file is not played.
                            if (mediaPlayer == null
                                    || !mediaPlayer.isPlaying()) {
                                mediaPlayer = new MediaPlayer();

                                mediaPlayer
                                        .setOnCompletionListener(new OnCompletionListener() {
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                stopPlayer();
                                            }
                                        });
                                try {
                                    mediaPlayer.setDataSource(taskSource
                                            .getAbsolutePath());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                    return;
                                }

                                mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                                    public void onPrepared(MediaPlayer mp) {
                                        if (mediaPlayer != null
                                                && requestAudioFocus()) {
                                            mediaPlayer.start();
                                        }
                                    }
                                });

                                mediaPlayer.prepareAsync();
                            }

                        }
                    });

        }
    }

    /**
     * Entry point for network clips. The URL and the preparing state are recorded first, so
     * isPreparing(url) holds during the download; each rejection path then sets state 7 and
     * reports through errorCallback.
     */
    public void play(String url, final OnPreparedListener listener, OnCompletionListener completeListener, final ErrorCallback errorCallback) {
        currentUrl = url;
        playerState = STATE_PREPARING;
        // 通知上一次播放结束
        if (completionListener != null) {
            // Tells the previous caller its clip ended; the player passed in is already null if
            // that clip had finished or failed.
            completionListener.onCompletion(mediaPlayer);
        }

        // stop playing previous stream
        stopPlayer();

        // set up completion listener
        this.completionListener = completeListener;

        // Empty or null URL is rejected with code 3, after the previous clip has already been
        // stopped.
        if (TextUtils.isEmpty(url)) {
            playerState = 7;
            if (errorCallback != null) {
                errorCallback.onError3(3, 0);
            }
            return;
        }

        // Lowercased so an upper-case scheme passes; any string starting with "http" is accepted,
        // which includes "https".
        String urlLowerCase = url.toLowerCase();
        //非http 链接
        if (!urlLowerCase.startsWith("http") && !urlLowerCase.startsWith("https")) {
            playerState = 7;
            if (errorCallback != null) {
                errorCallback.onError3(3, 0);
            }
            return;
        } else {
            // The cache file is the MD5 of the full URL inside the audio directory; a zero-length
            // file counts as absent.
            File file = new File(getCachePath(url));
            if (file.exists() && file.length() > 0) {
                playFile(file, listener, completeListener, errorCallback);
            } else {
                // Removes a zero-length leftover so the download writes a fresh file.
                file.delete();
                try {
                    new Downloader3(AppContext.getInstance().getContext()).header("pragma-uuid",
                            AppInfo2.getUuid(AppContext.getInstance().getContext())).userAgent(AppContext.getInstance().getUserAgent()).url
                            (url).downloadTo(file.getPath(), new Downloader3.DownloadListener2() {
                        @Override
                        public void onStart(String url) {
                        }

                        @Override
                        public void onProgress(String downTaskId, long current, long total, File taskSource, int stage, DownloadInfo2 info) {

                        }

                        @Override
                        public void onFailure(String url, Exception e, int httpStatusCode, DownloadInfo2 info) {
                            playerState = 7;
                            if (errorCallback != null) {
                                errorCallback.onError3(4, httpStatusCode);
                            }
                        }

                        @Override
                        public void onComplete(String url, File taskSource, int stage, DownloadInfo2 info) {
                            // Drops a finished download if a later play call has changed
                            // currentUrl. Example: play(A) starts downloading, then play(B) is
                            // called; when A completes, its path differs from B's cache path, so A
                            // is not played but stays cached.
                            if (!file.getPath().equals(new File(getCachePath(currentUrl)).getPath())) {
                                return;
                            }
                            playFile(taskSource, listener, completeListener, errorCallback);
                        }
                    });
                    // Returns here; playback continues in onComplete, or onFailure reports code 4
                    // with the HTTP status.
                    return;
                } catch (Exception e) {
                    playerState = 7;
                    if (errorCallback != null) {
                        errorCallback.onError3(4, 0);
                    }
                }
            }
        }
    }

    /**
     * Plays a local file; currentUrl becomes its absolute path, so isCurrent must be asked with
     * that path, and a null file clears it.
     */
    public void play(File file, final OnPreparedListener listener, OnCompletionListener completeListener, final ErrorCallback errorCallback) {
        currentUrl = file == null ? "" : file.getAbsolutePath();
        playFile(file, listener, completeListener, errorCallback);
    }

    private void playFile(File file, final OnPreparedListener listener, OnCompletionListener completeListener, final ErrorCallback errorCallback) {
        // Null file gives state 7 and code 2; any current player is left running.
        if (file == null) {
            playerState = 7;
            if (errorCallback != null) {
                errorCallback.onError3(2, 0);
            }
        } else {
            playPath(file.getAbsolutePath(), listener, completeListener, errorCallback);
        }
    }

    /**
     * Shared by every play call: releases any existing player, builds a new one on the music
     * stream and prepares it asynchronously.
     */
    private void playPath(String path, final OnPreparedListener listener, final OnCompletionListener completeListener, final ErrorCallback errorCallback) {
        if (TextUtils.isEmpty(path)) {
            // With no errorCallback an empty path returns silently and playerState stays
            // unchanged.
            if (errorCallback != null) {
                playerState = 7;
                errorCallback.onError3(1, 0);
            }
            return;
        }

        stopPlayer();

        playerState = STATE_PREPARING;
        // create the media player and configure it
        mediaPlayer = new MediaPlayer();
        // set stream type
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            // set up preparedness listener
            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // The state becomes STATE_PLAYING as soon as preparation ends, whatever the
                    // focus result, and the caller's listener is notified either way.
                    playerState = STATE_PLAYING;
                    if (mediaPlayer != null && requestAudioFocus()) {
                        mediaPlayer.start();
                    }
                    if (listener != null) {
                        listener.onPrepared(mp);
                    }
                }
            });

            // set up completion listener
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Clears currentUrl and sets the finished state 5 before notifying, so
                    // isCurrent is already false inside the caller's listener; the player is
                    // released afterwards.
                    currentUrl = "";
                    playerState = 5;
                    if (completeListener != null) {
                        completeListener.onCompletion(mp);
                    }
                    stopPlayer();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // MediaPlayer's what-code is passed on as the second argument with code 0.
                    currentUrl = "";
                    playerState = 7;
                    if (errorCallback != null) {
                        errorCallback.onError3(0, what);
                    }
                    // Released here, as at completion; returning true keeps MediaPlayer from also
                    // calling the completion listener, so the state stays 7.
                    stopPlayer();
                    return true;
                }
            });

        } catch (IOException e) {
            // A setDataSource failure is reported as code 0 with what -1.
            e.printStackTrace();
            currentUrl = "";
            playerState = 7;
            if (errorCallback != null) {
                errorCallback.onError3(0, -1);
            }
        }
    }

    /**
     * Sends onFinished to the outgoing callback only when a different one replaces it; setting the
     * same callback again, or null after null, sends nothing.
     */
    public void setCallback(PlaybackCallback newCallback) {
        if (callback != null && newCallback != callback) {
            callback.onFinished();
        }
        callback = newCallback;

    }

    /**
     * Static but reads cacheDirectory, so getInstance must have run once. The same URL always maps
     * to the same file, which is how play(String) finds cached copies.
     */
    public static String getCachePath(String url) {
        return cacheDirectory.getAbsolutePath() + File.separator + Md5Util2.Hasher.hash(url);
    }

    public boolean isPlaying() {
        // Based on playerState, not MediaPlayer.isPlaying, so it is true from onPrepared even when
        // focus was refused.
        return mediaPlayer != null && playerState == STATE_PLAYING;
    }

    public int getDuration() {
        // Returns 0 unless the state is STATE_PLAYING, so a paused clip reports duration and
        // position 0.
        if (mediaPlayer == null || playerState != STATE_PLAYING) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null || playerState != STATE_PLAYING) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 当前是否处于播放状态
     */
    public boolean isCurrent(String url) {
        // True only while playing and only for the exact string stored by play; an empty
        // currentUrl never matches.
        return playerState == STATE_PLAYING && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url);
    }

    /**
     * 当前url 是否处于准备处置状态
     */
    public boolean isPreparing(String url) {
        return playerState == STATE_PREPARING && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url);
    }

    /**
     * 当前url 是否处于pause状态
     */
    public boolean isPaused(String url) {
        return playerState == STATE_PAUSED && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url);
    }

    /**
     * Callers subclass this and implement onError3, which receives the code and an extra value.
     */
    public static abstract class ErrorCallback {

        /**
         * code = 0 播放出错
         * code = 1 path 没用
         * code = 2 file 没用
         * code = 3 url 为空或不是 http 链接
         * code = 4, 网络失败
         *
         * @param code 错误类型
         * @param what 附加错误码
         */
        public abstract void onError3(int code, int what);
    }

    /**
     * Ends the session: the callback gets onFinished and is cleared, the player is released and
     * currentUrl is emptied, while playerState keeps its last value.
     */
    public void release() {
        if (callback != null) {
            callback.onFinished();
            callback = null;
        }

        stopPlayer();

        currentUrl = "";
    }

    /**
     * Sets STATE_PAUSED whenever a player exists, even one still preparing.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playerState = STATE_PAUSED;
        }
    }

    /**
     * Restarts the existing player and marks it playing; with no player, as after completion or a
     * permanent focus loss, it does nothing.
     */
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playerState = STATE_PLAYING;
        }
    }

    /**
     * Stops, resets and releases the player, then drops it so later checks see null. Focus is
     * abandoned even when no player existed; playerState and currentUrl are not touched.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    public int getProgress() {
        if (getDuration() == 0) {
            return 0;
        }
        // Whole-number percentage by integer division: 30000 ms played of 120000 ms gives 3000000
        // / 120000 = 25. The zero check guards the division and covers every state except
        // STATE_PLAYING.
        return (getCurrentPosition() * 100) / getDuration();
    }

    /**
     * Set through setCallback; onFinished is sent when it is replaced or on release.
     */
    public interface PlaybackCallback {

        public void onFinished();

        public void onStart(String url);
    }
}
