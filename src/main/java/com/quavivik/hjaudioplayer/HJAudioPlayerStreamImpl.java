/*
 * Plays an http or https address while it downloads. Response bytes are appended to a temporary
 * file, and once enough has arrived that file is copied to a new file, which is handed to the
 * inherited system player in place of the previous partial copy. setDataSource picks the mode and
 * reuses a finished cache file, named from a hash of the URL, when one exists. start begins the
 * download when nothing is cached, and the player's progress updates then either copy a larger
 * buffer or enter a waiting state near the end of the copied audio. KB sizes and millisecond
 * positions are converted by scaling against the size and duration of the current copy.
 */
package com.quavivik.hjaudioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.quavivik.hjaudioplayer.data.net.CacheAudioAsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.AppContext;
import app.core.DefaultAudioPlayer;
import app.core.HttpClientHolder;
import app.core.Md5Util2;
import app.core.PlayerLog;
import app.core.ResourceHelper;
import app.core.StorageUtil;

import org.apache.http.Header;

/**
 * 支持边下边播的播放器
 * 下载过程中把已缓存的数据复制成文件交给系统播放器播放
 */
public class HJAudioPlayerStreamImpl extends DefaultAudioPlayer {

	/**
	 * Minimum downloaded KB before the first copy to the player. setDataSource resets neededKb to
	 * this value.
	 */
	private static int DEFAULT_BUFFER_KB = 120;
	/**
	 * True only for http and https sources. When false, start and setDataSource defer straight to
	 * DefaultAudioPlayer.
	 */
	private boolean useStreamCache;
	private String TEMP_FILE_PREFIX = "AUDIOSTREAMTEMPFILE";
	/**
	 * Download size in KB that isBufferReady requires. onPrepared raises it so the next copy
	 * covers a pending seek target.
	 */
	private int neededKb;
	/**
	 * KB written to the temporary file so far, or the size of the cache file when a finished cache
	 * is reused.
	 */
	private int totalKbRead = 0;
	private int cachedKb = 0;// 记录已经复制给播放器的文件大小
	/**
	 * Full response size, taken from the first progress callback. getDuration uses it to estimate
	 * the total length.
	 */
	private long totalBytes;
	/**
	 * Receives the raw download bytes.
	 */
	private File tempFile;
	/**
	 * Final file, named from the URL hash. It is also the destination of the last copy.
	 */
	private File cacheFile;
	/**
	 * The previous in-progress copy given to the player. It is deleted when a newer copy replaces
	 * it.
	 */
	private File partialFile;
	private String sourceUrl;
	private PlayerListener playerListener;
	/**
	 * Zero means no seek is pending.
	 */
	private int tempPosition;// 但正在下载时，记录seek to
								// 位置，直到onProgress以及复制到mediaplayer中
	private Handler handler = new Handler();

	/**
	 * In UNSTART or CACHE_FAILED, start begins a download. In READY_PLAY or CACHE_COMPLETION,
	 * start plays. WAITING_CACHE marks playback as stalled until scheduleCopy copies a larger
	 * buffer.
	 */
	enum CACHE_STATE {
		UNSTART, WAITING_CACHE, READY_PLAY, CACHE_COMPLETION, CACHE_FAILED
	}

	private CACHE_STATE mCacheState = CACHE_STATE.UNSTART;

	CacheAudioAsyncHttpResponseHandler responseHandler;
	/**
	 * Set in the handler's onStart and cleared on success, failure or cancel. stop cancels the
	 * download only while this is true.
	 */
	private boolean isDownloading;

	protected HJAudioPlayerStreamImpl(Context context) {
		super(context);
	}

	/**
	 * For a stream source this plays only once a copy exists, and then applies any deferred seek.
	 * In UNSTART or CACHE_FAILED it only enters the waiting state and starts a fresh download. In
	 * WAITING_CACHE it does nothing.
	 */
	@Override
	public void start() {
		if (!useStreamCache) {
			super.start();
			return;
		}

		switch (mCacheState) {
		case READY_PLAY:
		case CACHE_COMPLETION:
			super.start();
			// Replays the seek deferred by setProgress or onPrepared, then clears it. If the
			// target is still beyond the copy, setProgress stores it again.
			if (tempPosition > 0) {
				setProgress(tempPosition);
				tempPosition = 0;
			}
			break;
		case CACHE_FAILED:
		case UNSTART:
			try {
				waitForCache();
				startDownload(sourceUrl);
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		}

	}

	/**
	 * Cancels an active download before stopping playback, so no further chunks trigger copies.
	 */
	@Override
	public void stop() {
		if (isDownloading)
			cancelDownload();
		super.stop();
	}

	/**
	 * Seeks directly when the target lies inside the copied audio; beyond it, the target is only
	 * stored. Example: with 30000 ms copied, setProgress(45000) stores 45000 and playback does not
	 * move until a longer copy exists.
	 */
	@Override
	public void setProgress(int ms) {
		PlayerLog.debug(LOG_TAG, "seekTo  "+ms);
		if(mediaPlayer == null) return;
		if (ms > getCachedDuration2()) {
			tempPosition = ms;
		} else {
			super.setProgress(ms);
		}
	}

	/**
	 * When a pending seek lies beyond the new copy, the parent's prepared handling is skipped and
	 * neededKb is raised to the estimated size at that position. Example: with 240 KB copied
	 * lasting 30000 ms and a target of 45000 ms, neededKb becomes 360.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		PlayerLog.debug(LOG_TAG, String.format("mTempCurrentPosition = %s , getCachedDuration() = %s", tempPosition, getCachedDuration2()));
		if (tempPosition > getCachedDuration2()) {
			neededKb = positionToKb(tempPosition);
		} else {
			super.onPrepared(mp);
		}
	}

	/**
	 * Clears the pending seek so it does not carry over to the next item.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);
		tempPosition = 0;
	}

	/**
	 * Clears the pending seek so a retry does not jump to a stale position.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		tempPosition = 0;
		return super.onError(mp, what, extra);
	}

	@Override
	public void setRange(int fromInMilis, int toInMilis) {
		super.setRange(fromInMilis, toInMilis);
	}

	/**
	 * Only http and https turn on stream caching; other schemes go to the parent. A reused cache
	 * file is handed over directly, with both KB counters set from its length. Otherwise the
	 * counters restart at zero, and start must begin the download.
	 */
	@Override
	public void setDataSource(Uri uri) throws FileNotFoundException {
		PlayerLog.debug(LOG_TAG, "uri" + uri);
		if ("http".equalsIgnoreCase(uri.getScheme())
				|| "https".equalsIgnoreCase(uri.getScheme())) {
			useStreamCache = true;
			sourceUrl = uri.toString();
			neededKb = DEFAULT_BUFFER_KB;
			totalBytes = 0;
			if (isCacheFileReady()) {// 检测缓存文件是否可用
				setCacheState(CACHE_STATE.CACHE_COMPLETION);
				this.setFileSource(Uri.fromFile(cacheFile));
				cachedKb = (int) (cacheFile.length() / 1024);
				totalKbRead = cachedKb;
			} else {
				setCacheState(CACHE_STATE.UNSTART);
				totalKbRead = 0;
				cachedKb = 0;
			}
		} else {
			useStreamCache = false;
			super.setDataSource(uri);
		}
	}

	/**
	 * Before the cache is complete, estimates the full length by scaling the total response size
	 * against the current copy. Example: 480 KB total and 240 KB copied lasting 30000 ms gives
	 * 60000 ms. The result is 0 before the first copy or before the total size is known.
	 */
	@Override
	public int getDuration() {
		if (mCacheState == CACHE_STATE.CACHE_COMPLETION) {
			return super.getDuration();
		} else {
			return (int) (kbToPosition(totalBytes / 1024));
		}
	}

	/**
	 * Also assigns cacheFile, which copyToPlayer later uses as the final destination.
	 * setDataSource must therefore run before a completed download is copied.
	 */
	private boolean isCacheFileReady() {
		cacheFile = new File(StorageUtil.getDirPath(AppContext.getInstance()
				.getContext()) + File.separator + Md5Util2.Hasher.hashUrl(sourceUrl));
		return cacheFile.exists() && cacheFile.length() > 0;
	}

	@Override
	public void setPlayerListener(HJAudioPlayer.PlayerListener listener) {
		playerListener = listener;
	}

	@Override
	protected void onProgressUpdate(int percent) {
		super.onProgressUpdate(percent);
		// A completed cache holds the whole file, so neither waiting nor recopying is needed.
		if (mCacheState == CACHE_STATE.CACHE_COMPLETION) {
			return;
		}

		// percent is compared with durations in ms. Within 200 ms of the end of the copied audio the
		// player waits for more data; within 2000 ms a fresh copy is attempted.
		if (getCachedDuration2() - percent <= 200) {
			waitForCache();
		} else {
			if (getCachedDuration2() - percent <= 2000) {
				// Copies only if the download has already reached neededKb.
				tryCopyBuffer();
			}
		}

	}

	/**
	 * Duration of the copy the media player holds, treated as 0 until a copy exists (cachedKb >
	 * 0). Every seek check and size conversion compares against this value.
	 */
	private int getCachedDuration2() {
		if (mediaPlayer != null && cachedKb > 0) {
			return mediaPlayer.getDuration();
		} else {
			return 0;
		}
	}

	/**
	 * Marks the stall, notifies the listener, and calls prepare if the player is playing.
	 * scheduleCopy copies only in UNSTART or WAITING_CACHE, so this state lets the next downloaded
	 * chunk trigger a copy.
	 */
	private void waitForCache() {
		setCacheState(CACHE_STATE.WAITING_CACHE);
		if (playerListener != null)
			playerListener.onWaitingCache();
		if (isPlaying()) {
			this.prepare();
		}
		updatePlayStatus(HJAudioPlayer.PlayStatus.WAITING_PLAY);
	}

	private void tryCopyBuffer() {
		if (isBufferReady()) {
			copyToPlayer(false);
		}
	}

	/**
	 * Cancels every request on the shared client, not only this one. It then drops the handler so
	 * a new download can start.
	 */
	private void cancelDownload() {
		HttpClientHolder.getClient().cancelAllRequests(true);
		responseHandler.cancel();
		responseHandler = null;
	}

	/**
	 * Cancels any earlier download first. The handler writes each chunk to the temporary file and
	 * posts a copy check, reports progress in milliseconds, and on success copies the whole file
	 * to cacheFile.
	 */
	private void startDownload(final String strAudioFilePath) throws IOException {
		if (responseHandler != null)
			cancelDownload();

		responseHandler = new CacheAudioAsyncHttpResponseHandler(context) {

			FileOutputStream outputStream;
			int writtenBytes = 0;

			@Override
			public void onStart() {
				super.onStart();
				isDownloading = true;
				// The name comes from a hash of the URL plus a fixed prefix, so a restart for the
				// same URL reuses the same path. Any old file there is deleted first.
				tempFile = new File(HJAudioPlayerStreamImpl.this.context.getCacheDir(),
						Md5Util2.Hasher.hashName(strAudioFilePath
								+ TEMP_FILE_PREFIX));
				if (tempFile.exists()) {
					tempFile.delete();
				}

				try {
					outputStream = new FileOutputStream(tempFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {

				if (cancelled) {
					return;
				}

				// Keeps the first reported total so getDuration works from a stable size.
				if (totalBytes <= 0) {
					totalBytes = totalSize;
				}
				if (playerListener != null) {
					// Both sizes are converted to milliseconds from the current copy, so both are
					// 0 before the first copy.
					playerListener.onCacheProgress(
							(int) kbToPosition(bytesWritten / 1024),
							(int) kbToPosition(totalSize / 1024));
				}

			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, File file) {
				PlayerLog.warn(LOG_TAG, "onFailure  " + statusCode);
				isDownloading = false;
				// isDownloading was cleared just above, so stop does not try to cancel the failed
				// request. CACHE_FAILED makes the next start begin a new download.
				HJAudioPlayerStreamImpl.this.stop();
				setCacheState(CACHE_STATE.CACHE_FAILED);
				if (playerListener != null)
					playerListener.onError(ResourceHelper
							.getString(R.string.player_fail_cache_download));
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File avFile) {
				if (cancelled) {
					return;
				}

				// The final copy goes to cacheFile, so a later setDataSource for the same URL
				// finds it and skips the download.
				copyToPlayer(true);
				isDownloading = false;
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgressData2(byte[] chunkBytes) {
				if (cancelled) {
					return;
				}

				final int length = chunkBytes.length;
				try {
					outputStream.write(chunkBytes, 0, length);
					writtenBytes += length;
					// Counts whole KB, so the copy check sees progress only in 1024-byte steps.
					totalKbRead = writtenBytes / 1024;
					scheduleCopy();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void cancel() {
				super.cancel();
				isDownloading = false;
			}
		};

		AsyncHttpClient httpClient = HttpClientHolder.getClient();
		// The header is added to the shared client, so it also applies to later requests sent
		// through that client.
		httpClient.addHeader("referer", "http://study.api.example");
		httpClient.get(strAudioFilePath, responseHandler);
	}

	/**
	 * Posts the check to the handler created with the player, so copying and the player calls it
	 * makes run on that thread rather than in the download callback. It copies only in UNSTART or
	 * WAITING_CACHE; while in READY_PLAY, new copies come from onProgressUpdate.
	 */
	private void scheduleCopy() {

		Runnable runpool = new Runnable() {
			@Override
			public void run() {
				if (mCacheState == CACHE_STATE.UNSTART
						|| mCacheState == CACHE_STATE.WAITING_CACHE) {
					if (isBufferReady()) {
						try {
							copyToPlayer(false);
						} catch (Exception e) {
							PlayerLog.error(LOG_TAG,
									"Error copying buffered conent.", e);
						}
					}
				}
			}
		};

		handler.post(runpool);
	}

	private boolean isBufferReady() {
		PlayerLog.debug(LOG_TAG, String.format(" mNeedKb = %s , totalKbRead = %s ", neededKb, totalKbRead));
		return neededKb <= totalKbRead;
	}

	/**
	 * Copies the whole temporary file to a fresh timestamped path, or to cacheFile when the
	 * download is complete, then points the player at that file. While playing, the current
	 * position is saved as a pending seek so start resumes from the same point in the new file.
	 */
	private void copyToPlayer(boolean cacheComplete) {
		try {
			String path = getCachePath(sourceUrl);
			File bufferedFile = new File(path);
			if (cacheComplete) {
				bufferedFile = cacheFile;
			}

			copyFile(tempFile, bufferedFile);
			cachedKb = (int) (bufferedFile.length() / 1024);

			PlayerLog.debug(LOG_TAG, "Buffered File path: " + bufferedFile.getAbsolutePath());
			PlayerLog.debug(LOG_TAG, "Buffered File length: " + bufferedFile.length());

			if (isPlaying()) {
				tempPosition = getCurrentPosition();
				updatePlayStatus(HJAudioPlayer.PlayStatus.WAITING_PLAY);
				PlayerLog.debug(LOG_TAG, "tempCurrentPosition: " + tempPosition);
			}

			this.setFileSource(Uri.fromFile(bufferedFile));
			// Deletes the previous partial copy unless it is the file just written. The final
			// cache copy is never tracked for deletion.
			if (partialFile != null && !partialFile.equals(bufferedFile)) {
				partialFile.delete();
			}
			partialFile = cacheComplete ? null : bufferedFile;
			setCacheState(cacheComplete ? CACHE_STATE.CACHE_COMPLETION : CACHE_STATE.READY_PLAY);
			if (playerListener == null)
				return;

			if (cacheComplete) {
				playerListener.onCacheComplete();
			} else {
				playerListener.onReadyPlay();
			}
		} catch (IOException e) {
			PlayerLog.error(LOG_TAG, "Error initializing the MediaPlayer.", e);
		}
	}

	/**
	 * Each call gives a new name by hashing the URL together with a timestamp, so a new partial
	 * copy does not overwrite the file the player is still reading.
	 */
	private String getCachePath(String url) {
		File dir = new File(StorageUtil.getDirPath(
				AppContext.getInstance().getContext()));
		if (!dir.exists())
			dir.mkdirs();
		String path = StorageUtil.getDirPath(AppContext.getInstance()
				.getContext())
				+ File.separator
				+ Md5Util2.Hasher.hashUrl(url + createTimestamp());

		return path;
	}

	/**
	 * Copies in 8 KB blocks and truncates the destination first. Read and write errors are
	 * rethrown as an IOException that names both paths.
	 */
	private void copyFile(File in, File out) throws IOException {
		if (!in.exists()) {
			throw new IOException("Old location does not exist when transferring " + in.getPath() + " to "
					+ out.getPath());
		}

		BufferedInputStream bufferedInputStream = new BufferedInputStream(
				new FileInputStream(in));
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
				new FileOutputStream(out, false));
		int length;
		try {
			byte[] buf = new byte[8192];
			while (-1 != (length = bufferedInputStream.read(buf, 0, buf.length))) {
				bufferedOutputStream.write(buf, 0, length);
			}
		} catch (IOException ioe) {
			throw new IOException("IOException when transferring "
					+ in.getPath() + " to " + out.getPath());
		} finally {
			if (bufferedInputStream != null) {
				try {
					bufferedOutputStream.close();
					bufferedInputStream.close();
				} catch (IOException ioe) {
					PlayerLog.warn(LOG_TAG,
							"Error closing files when transferring "
									+ in.getPath() + " to " + out.getPath());
				}
			}
		}

	}

	private void setCacheState(CACHE_STATE newCacheState) {
		PlayerLog.debug(LOG_TAG, "changeCacheState mCacheState " + mCacheState
				+ " to " + newCacheState);
		mCacheState = newCacheState;
	}

	/**
	 * Time of day comes first, down to milliseconds, followed by the date.
	 */
	private String createTimestamp() {
		Date d = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmssSSSyyMMdd",
				Locale.CHINA);
		return sdf1.format(d);
	}

	/**
	 * Linear scale from the current copy: kb = cachedKb * ms / copied duration, computed in long
	 * to avoid overflow. Throws when no copy exists, because there is nothing to scale against.
	 */
	private int positionToKb(int ms) throws  IllegalStateException {
		if(cachedKb<=0 || getCachedDuration2()<=0) throw new IllegalStateException();
		return (int) ((long) cachedKb * ms / (getCachedDuration2()));
	}

	/**
	 * Inverse of positionToKb, but returns 0 instead of throwing when no copy exists.
	 */
	private long kbToPosition(long kb) {
		if(cachedKb<=0 || getCachedDuration2()<=0) return 0;
		return getCachedDuration2()* kb / cachedKb;
	}
}
