/*
 * Downloads an HTTP response body into memory while passing each chunk it reads to subclasses as
 * the chunk arrives. getResponseData reads the entity stream in BUFFER_SIZE pieces and appends
 * each piece to a growing buffer. It wraps a copy of the piece in a PROGRESS_DATA_MESSAGE through
 * queueProgressData and also reports byte progress. handleMessage later unpacks that message and
 * calls onProgressData2, which subclasses override to consume the data.
 */
package com.quavivik.hjaudioplayer.data.net;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;

import app.core.LogUtils;
import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 下载音频时把读取到的数据块回调给子类的响应处理基类
 * 
 * @see com.loopj.android.http.AsyncHttpResponseHandler
 */
public abstract class CacheAudioAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {

	private static final String logTag = "CacheAudioAsyncHttpResponseHandler";

	/**
	 * Message code that handleMessage routes to onProgressData2; the payload is a one-element
	 * Object array holding the chunk.
	 */
	protected static final int PROGRESS_DATA_MESSAGE = 6;

	protected boolean cancelled;

	/**
	 * Creates a new CacheAudioAsyncHttpResponseHandler
	 */
	public CacheAudioAsyncHttpResponseHandler(Context context) {
		super(context);
	}

	public final void queueProgressData(byte[] bytes) {
		sendMessage(obtainMessage(PROGRESS_DATA_MESSAGE, new Object[] { bytes }));
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		Object[] response;
		switch (msg.what) {
		case PROGRESS_DATA_MESSAGE:
			response = (Object[]) msg.obj;
			if (response != null && response.length >= 1) {
				try {
					onProgressData2((byte[]) response[0]);
				} catch (Throwable t) {
					LogUtils.e(logTag, "custom onProgressData contains an error", t);
				}
			} else {
				LogUtils
						.w(logTag, "PROGRESS_DATA_MESSAGE didn't got enough params");
			}
			break;
		default:
			break;
		}
	}

	public void onProgressData2(byte[] respons) {
		LogUtils.d(logTag,
				"onProgressData(byte[]) was not overriden, but callback was received");
	}

	
	/**
	 * Returns a new array of length end - start, filled from original[start, end); any bytes past
	 * the end of original stay zero. For a 10-byte original, (0, 4) copies 4 bytes, while (8, 12)
	 * gives 4 bytes of which only the first 2 are copied. start == end yields an empty array.
	 * start > end, a negative start or a start beyond the length throws.
	 */
	public static byte[] copyRange(byte[] original, int start, int end) throws ArrayIndexOutOfBoundsException,
			IllegalArgumentException, NullPointerException {
		// Note: the range includes the start but not the end
		if (start > end) {
			throw new IllegalArgumentException();
		}
		int originalLength = original.length;
		if (start < 0 || start > originalLength) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int resultLenght = end - start;
		int copyLenght = Math.min(resultLenght, originalLength - start);
		byte[] result = new byte[resultLenght];
		System.arraycopy(original, start, result, 0, copyLenght);
		return result;
	}

	@Override
	protected byte[] getResponseData(HttpEntity entity) throws IOException {
		// Stays null, and is returned as null, when there is no entity or no content stream.
		byte[] responseBody = null;
		if (entity != null) {
			InputStream instream = entity.getContent();
			if (instream != null) {
				long contentLength = entity.getContentLength();
				if (contentLength > Integer.MAX_VALUE) {
					throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
				}
				try {
					if (contentLength < 0) {
						// An unknown (negative) length falls back to BUFFER_SIZE as the initial
						// capacity, and the buffer grows as needed. This value is also what
						// sendProgressMessage reports as the total.
						contentLength = BUFFER_SIZE;
					}
					ByteArrayBuffer buffer = new ByteArrayBuffer((int) contentLength);
					try {
						byte[] tmp = new byte[BUFFER_SIZE];
						// The read runs before the interrupt check, so a chunk read after
						// interruption is dropped: it is neither buffered nor reported.
						int l, count = 0;
						// stop reading once the thread has been interrupted
						while ((l = instream.read(tmp)) != -1
								&& !Thread.currentThread().isInterrupted()) {
							count += l;
							buffer.append(tmp, 0, l);
							// The copy is sized to exactly l bytes and is independent of tmp,
							// which the next read overwrites.
							queueProgressData(copyRange(tmp, 0, l));
							sendProgressMessage(count, (int) contentLength);
						}
					} finally {
						AsyncHttpClient.silentCloseInputStream(instream);
					}
					responseBody = buffer.toByteArray();
				} catch (OutOfMemoryError e) {
					System.gc();
					throw new IOException("File too large to fit into available memory");
				}
			}
		}
		return responseBody;
	}
	
	
	/**
	 * 标记为已取消
	 */
	public void cancel(){
		this.cancelled = true;
	}

}
