/*
 * Streams voice bytes to an HTTP server from its own audio-priority looper thread and gathers the
 * outcome in a shared map. Callers hand over a MultipartUploader through connect, which queues
 * MSG_CONNECT. After that, sendVoices queues lists of chunks, sendFlush ends input and reads the
 * response, and shutdown or MSG_QUIT closes the connection and stops the thread. Every step
 * records its outcome in results, which other threads read through isConnected and getResults.
 * Failures are never thrown to callers: they are stored under EXCEPTION_KEY as network SDKErrors
 * with code -7 for connect, -9 for writing and -8 for reading the response.
 */
package app.core;

import android.os.HandlerThread;
import android.os.Message;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpVoiceThread extends MessageHandler2 {

	public static final String TAG = "HTTP-Thread";
	/**
	 * These are the codes that handleMessage switches on; any other code is only logged as
	 * unhandled.
	 */
	static final int MSG_CONNECT = 1, MSG_FLUSH = 2, MSG_SEND = 3, MSG_QUIT = 4;

	public static final String RESULT_KEY = "result", CODE_KEY = "code", URL_KEY = "url",
			ERROR_KEY = "error";
	public static final String CONNECTED_KEY = "isconnected", EXCEPTION_KEY = "exception";

	/**
	 * Set by connect; the connect, flush and send cases all dereference it.
	 */
	private MultipartUploader connection;

	private final String url;

	/**
	 * Created fresh on each successful connect and set as the connection's input stream; MSG_SEND
	 * writes voice into it and MSG_FLUSH finishes it before draining.
	 */
	VoiceBuffer buffer;
	private HandlerThread thread;

	/**
	 * Written on the handler thread and read by callers on other threads, so it is a concurrent
	 * map; 3 is only a sizing hint.
	 */
	ConcurrentHashMap<String, Object> results = new ConcurrentHashMap<String, Object>(3);

	public HttpVoiceThread(String url) {
		// NamedLooperThread starts itself and waits for its looper in its constructor.
		super(new NamedLooperThread("http"));
		this.url = url;

		thread = this.getHandlerThread();
	}

	@Override
	public void handleMessage(Message msg) {
		AppLogger.instance.debug(TAG, "to handle " + msg.what);
		switch (msg.what) {

		case MSG_CONNECT:
			// After connecting, size is passed to connection.read and the returned count must
			// equal it; e.g. available 120 but read returns 100 throws and ends as error -7 with
			// CONNECTED_KEY false.
			try {
				connection.connect(url);
				// Set true before the rest of the setup; the catch block overwrites it with false
				// if a later step fails.
				results.put(CONNECTED_KEY, true);

				buffer = new VoiceBuffer();
				connection.setInputStream(buffer);

				int size = connection.getReader().available();
				int lenout = connection.read(size);
				if (lenout != size) {
					throw new RuntimeException("http pre-voice short write:" + lenout);
				}
			} catch (Exception e) {
				results.put(EXCEPTION_KEY, new SDKError(SDKError.Category.Network,
						-7, e));
				results.put(CONNECTED_KEY, false);
				closeConnection();
			}
			break;
		case MSG_FLUSH:
			// no more voice input, start to read response
			buffer.finish();

			int total = 0;
			byte[] tmp = new byte[1024];
			try {
				int read;
				// Calls pipe with a 1024-byte scratch buffer until it returns 0 or less, summing
				// positive counts; e.g. returns of 1024, 1024, 300, 0 give a total of 2348.
				do {
					read = connection.pipe(tmp);
					if (read > 0) {
						total += read;
					}
				} while (read > 0);
				AppLogger.instance.debug(TAG, "flush " + total + " bytes to http server");
				connection.closeOutput();
			} catch (Exception e) {
				results.put(EXCEPTION_KEY, new SDKError(SDKError.Category.Network,
						-9, e));
			}

			// The response is read even if draining failed; each of the four entries is copied
			// into results only when non-null, so an absent entry leaves any earlier value in
			// place.
			try {
				HashMap<String, Object> response = connection.getResponse();
				if (response.get(MultipartUploader.KEY_SESSION_ID) != null) {
					AppLogger.instance.debug(TAG, "url:" + response.get(MultipartUploader.KEY_SESSION_ID));
					results.put(URL_KEY, response.get(MultipartUploader.KEY_SESSION_ID));
				}
				if (response.get(MultipartUploader.KEY_STATUS_CODE) != null) {
					AppLogger.instance.debug(TAG, "http status code:"
							+ response.get(MultipartUploader.KEY_STATUS_CODE));
					results.put(CODE_KEY, response.get(MultipartUploader.KEY_STATUS_CODE));
				}
				if (response.get(MultipartUploader.KEY_TEXT) != null) {
					AppLogger.instance.debug(TAG, "error msg:" + response.get(MultipartUploader.KEY_TEXT));
					results.put(ERROR_KEY, response.get(MultipartUploader.KEY_TEXT));
				}
				if (response.get(MultipartUploader.KEY_JSON) != null) {
					AppLogger.instance.debug(TAG, "result:" + response.get(MultipartUploader.KEY_JSON));
					results.put(RESULT_KEY, response.get(MultipartUploader.KEY_JSON));
				}
			} catch (Exception e) {
				results.put(EXCEPTION_KEY, new SDKError(SDKError.Category.Network,
						-8, e));
			}
			break;
		case MSG_SEND:
			if (!buffer.isEmpty()) {
				int var = 0;
				List<byte[]> bytes = (List<byte[]>) msg.obj;
				for (byte[] vb : bytes) {
					buffer.write(vb, 0, vb.length);
					var += vb.length;
				}
				AppLogger.instance.debug(TAG, "send " + var + " bytes voices to buffer");
			}

			byte[] tmp2 = new byte[1024];
			// The loop stops once buffer has no data, and otherwise repeats only while a pipe call
			// fills the whole 1024-byte scratch buffer; e.g. 1024 then 600 stops after the second
			// call.
			try {
				int read2;
				do {
					if (!buffer.hasData()) {
						break;
					} else {
						read2 = connection.pipe(tmp2);
						if (read2 > 0) {
							AppLogger.instance.debug(TAG, "wrote " + read2 + " bytes of voice to http server");
						}
					}
				} while (read2 >= tmp2.length);
			} catch (Exception e) {
				results.put(EXCEPTION_KEY,
						new SDKError(SDKError.Category.Network, -9, e));
			}
			break;
		case MSG_QUIT:
			// Runs on the handler thread itself: it closes the connection, then quits the looper.
			closeConnection();

			thread.quit();
			break;
		default:
			AppLogger.instance.warn(TAG, "unhandled message:" + msg.what);
			break;
		}
	}

	/**
	 * Close failures are swallowed so that shutdown and quit always go on to stop the thread.
	 */
	private void closeConnection() {
		try {
			connection.close();
		} catch (Exception ignored) {

		}
	}

	public void connect(MultipartUploader connection) {
		this.connection = connection;
		this.sendEmptyMessage(MSG_CONNECT);
	}

	public void sendFlush() {
		this.sendEmptyMessage(MSG_FLUSH);
	}

	/**
	 * Quits the looper directly from the caller's thread instead of queuing MSG_QUIT;
	 * HandlerThread.quit drops any messages still pending.
	 */
	public void shutdown() {
		thread.quit();
		closeConnection();
	}

	public boolean isConnected() {
		// False both when no connect has run yet and when a connect failed.
		return Boolean.TRUE.equals(results.get(CONNECTED_KEY));
	}

	public void sendVoices(List<byte[]> bytes) {
		this.obtainMessage(MSG_SEND, bytes).sendToTarget();
	}

	/**
	 * Returns the live map, so later writes by the handler thread are visible to the caller.
	 */
	public Map<String, Object> getResults() {
		return this.results;
	}

	public void requestConnect() {
		this.sendEmptyMessage(MSG_CONNECT);
	}
}
