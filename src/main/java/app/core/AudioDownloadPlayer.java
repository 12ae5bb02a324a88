/*
 * Plays local URIs directly and downloads http or https URLs into a cache file before playing
 * them. setDataSource records the URL, and for a remote URL that is already cached it points the
 * player at the cached file. play() then does one of three things: it plays that file, it only
 * reports "preparing" while a download is running, or it posts a new download to the
 * AudioPlayService handler. Download callbacks report progress and completion to the
 * PlayerListener and switch the player to the downloaded file. A seek made while downloading or
 * waiting is stored in pendingSeek and applied by the next play() that finds the cache.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.R;
import com.quavivik.hjaudioplayer.data.net.AcceptFileAsyncHttpResponseHandler;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class AudioDownloadPlayer extends BaseAudioPlayer {

    /**
     * URL string of the current track. setDataSource compares it case-insensitively, while the
     * download callbacks compare it exactly to ignore results that belong to an earlier track.
     */
    private String audioUrl;
    /**
     * True only for http and https schemes. When it is false, play() and setDataSource behave like
     * the base class.
     */
    private boolean remoteSource;
    /**
     * Position saved while seeking is not possible yet. Zero means nothing is pending, because
     * play() applies only values above zero.
     */
    private int pendingSeek;
    /**
     * Set in the download's onStart and cleared in its onFinish or by resetPlayback when the track
     * changes.
     */
    private boolean downloading;
    /**
     * Held here and receives preparing, cache progress, cache completion and error events.
     */
    private HJAudioPlayer.PlayerListener playerListener;

    /**
     * Static, so every instance shares this client and any header added to it applies to all later
     * requests; 80 and 443 are the http and https ports.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);

    public AudioDownloadPlayer(Context context) {
        super(context);
    }

    /**
     * The order of checks matters. Local sources skip caching entirely, and a running download
     * only re-sends onPreparing so repeated presses do not start a second download. A cached file
     * plays and then consumes pendingSeek; anything else starts a download.
     */
    @Override
    public void play() {
        if (!remoteSource) {
            super.play();
            return;
        }

        if (downloading) {
            if (playerListener != null) {
                playerListener.onPreparing(null);
            }
            return;
        }

        if (AudioCache.isCached(context, audioUrl)) {
            super.play();
            if (pendingSeek > 0) {
                seekTo(pendingSeek);
                // Cleared after use so a later play() does not jump back to the same position.
                pendingSeek = 0;
            }
        } else {
            try {
                // Set before the download starts so that seekTo calls from now on are stored
                // rather than applied to a player with no source.
                updatePlayStatus(HJAudioPlayer.PlayStatus.WAITING_PLAY);
                prepareSource();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while preparing becomes the generic cache error, and showError
                // also removes the cache entry.
                showError(ResourceHelper.getString(R.string.player_fail_cache_unknown));
            }
        }
    }


    @Override
    public void seekTo(int seektoPosition) {
        // With no player the position is neither applied nor stored.
        if (mediaPlayer == null) {
            PlayerLog.error("HJAudioPlayer", "player is null ...");
            return;
        }

        // 下载中或等待播放时先记录位置，缓存完成播放时再跳转
        if (!downloading && getPlayStatus() != HJAudioPlayer.PlayStatus.WAITING_PLAY) {
            super.seekTo(seektoPosition);
        } else {
            pendingSeek = seektoPosition;
        }
    }

    @Override
    public void setDataSource(Uri uri) throws FileNotFoundException {
        // A null URI is ignored and the previous track stays current.
        if (uri == null) {
            return;
        }
        if (!uri.toString().equalsIgnoreCase(audioUrl)) {
            // Runs before audioUrl changes. The new URL then no longer matches the URL captured by
            // an older download, so that download's callbacks stop acting.
            resetPlayback();
        }
        audioUrl = uri.toString();
        if ("http".equalsIgnoreCase(uri.getScheme()) ||
                "https".equalsIgnoreCase(uri.getScheme())) {
            remoteSource = true;
            // For an uncached remote URL no source is set here; play() downloads it first.
            if (AudioCache.isCached(context, audioUrl)) {
                setFileSource(Uri.parse(AudioCache.getCachePath(context, audioUrl)));
            }
        } else {
            remoteSource = false;
            super.setDataSource(uri);
        }
    }

    private void resetPlayback() {
        // Clearing the flag lets play() start a download for the new track even if the old request
        // is still running.
        downloading = false;
        updatePlayStatus(HJAudioPlayer.PlayStatus.IDLE);
    }

    @Override
    public void setPlayerListener(HJAudioPlayer.PlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * Re-checks the cache because it may have filled since play() checked it. Otherwise it deletes
     * any leftover file, stops with a network error when offline, and posts the directory creation
     * and download to the service handler.
     */
    private void prepareSource() {
        final File file = new File(AudioCache.getCachePath(context, audioUrl));
        if (AudioCache.isCached(context, audioUrl)) {
            try {
                setFileSource(Uri.fromFile(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                showError(ResourceHelper.getString(R.string.player_fail_cache_network));
                return;
            }

            AudioPlayService.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A parent directory that is missing and cannot be created is reported as
                        // a disk error, and no request is made.
                        if (!file.getParentFile().isDirectory()) {
                            if (!file.getParentFile().mkdirs()) {
                                showError(ResourceHelper.getString(R.string.player_fail_cache_disk));
                                return;
                            }
                        }
                        downloadToFile(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError(ResourceHelper.getString(R.string.player_fail_cache_disk));
                    }
                }
            });
        }
    }


    private void downloadToFile(File file) {
        // A download's answers count only while its track is still the current one.
        final String url = audioUrl;
        // Sets an empty referer on the shared client, which also affects requests made by other
        // instances.
        httpClient.addHeader("referer", "");
        httpClient.get(url, null, new AcceptFileAsyncHttpResponseHandler(file) {
            @Override
            public void onStart() {
                super.onStart();
                if (!url.equals(audioUrl)) {
                    return;
                }
                // downloading becomes true only once the request has actually started, not when it
                // is posted.
                downloading = true;
                if (playerListener != null) {
                    playerListener.onPreparing(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (!url.equals(audioUrl)) {
                    return;
                }
                // showError deletes the cache entry for audioUrl, which here equals the requested
                // url.
                showError(ResourceHelper.getString(R.string.player_fail_cache_download));
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                PlayerLog.debug("HJAudioPlayer", "load audio onProgress " + bytesWritten + "/" + totalSize);
                if (playerListener != null && url.equals(audioUrl)) {
                    // Both counts are narrowed to int, so byte counts above 2147483647 do not fit.
                    playerListener.onCacheProgress((int) bytesWritten, (int) totalSize);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                PlayerLog.debug("HJAudioPlayer", "load audio onSuccess");
                if (!url.equals(audioUrl)) {
                    return;
                }
                if (playerListener != null) {
                    // Completion is reported before the source is switched. The next play() then
                    // finds the cache and applies any pending seek.
                    playerListener.onCacheComplete();
                }
                try {
                    setFileSource(Uri.fromFile(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure. The flag is cleared only for the current track,
                // so a stale request cannot clear the flag of a newer download.
                if (url.equals(audioUrl)) {
                    downloading = false;
                }
            }
        });
    }

    @Override
    public void stop() {
        super.stop();
        // A stop discards any stored seek, so the next play starts without an old jump.
        pendingSeek = 0;
    }

    private void showError(String msg) {
        // Removes the cache entry for the current URL before the listener hears of the error.
        AudioCache.deleteCache(context, audioUrl);
        if (playerListener != null) {
            playerListener.onError(msg);
        }
    }
}
