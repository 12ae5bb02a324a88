/*
 * Drives the offline oral evaluation engine oralEdu on its own audio-priority looper thread, so
 * start, recognition, stop and quit run one at a time as queued messages. startOffline packs mode
 * and text into a map for MSG_START, recognize forwards lists of chunks, stop stores the engine
 * result, and quit queues MSG_QUIT and then joins the thread. checkError stores the first failing
 * engine code under ERROR_KEY. A stored error skips stop and cuts short the current batch of
 * chunks until the next start clears it.
 */
package app.core;

import android.os.HandlerThread;
import android.os.Message;

import cn.yunzhisheng.oralEdu;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineEvalThread extends MessageHandler2 {

	public static final String TAG = "Offline-Thread";
	static final int MSG_START = 1,
	MSG_STOP = 2, MSG_RECOGNIZE = 3, MSG_QUIT = 4;

	public static final String RESULT_KEY = "result", ERROR_KEY = "error";

	/**
	 * True when no session is running: MSG_START runs only while true, a successful start clears
	 * it, and any error sets it back, so quit stops only a session that is still running cleanly.
	 */
	private boolean sdkOk = true;

	ConcurrentHashMap<String, Object> results = new ConcurrentHashMap<String, Object>(3);

	private HandlerThread thread;

	public OfflineEvalThread() {
		super(new NamedLooperThread("offline"));
		thread = this.getHandlerThread();
	}

	public void startOffline(String mode, String text) {
		Map<String, String> start = new HashMap<String, String>();
		start.put("mode", mode);
		start.put("text", text);
		this.obtainMessage(MSG_START, start).sendToTarget();
	}

	public void recognize(List<byte[]> bytes) {
		this.obtainMessage(MSG_RECOGNIZE, bytes).sendToTarget();
	}

	public void stop() {
		this.sendEmptyMessage(MSG_STOP);
	}

	/**
	 * Blocks the caller until the handler thread ends after handling MSG_QUIT; an interrupted join
	 * is ignored.
	 */
	public void quit() {
		this.sendEmptyMessage(MSG_QUIT);
		try {
			thread.join();
		} catch (Exception ignored) {

		}
		thread = null;
	}

	@Override
	public void handleMessage(Message msg) {

		AppLogger.instance.debug(TAG, "to handle " + msg.what);

		switch (msg.what) {
		case MSG_START:
			if (sdkOk) {
				@SuppressWarnings("unchecked")
				Map<String, String> start = (Map<String, String>) msg.obj;
				// Clears any error left from an earlier session, so hasError reflects only this
				// start.
				results.remove(ERROR_KEY);
				int errcode = oralEdu.start(start.get("mode"), start.get("text"),
                        OralEvalSdk.offlineConfig);
				checkError(errcode);
				if (!hasError()) {
					sdkOk = false;
				}
			}
			break;
		case MSG_STOP:
			// An error recorded since the last start skips stop, and no result is stored.
			if (!hasError()) {
				int stopcode = oralEdu.stop();
				checkError(stopcode);
				if (!hasError()) {
					results.put(RESULT_KEY, oralEdu.getResult());
				}
			}
			break;
		case MSG_RECOGNIZE:
			List<byte[]> bytes = (List<byte[]>) msg.obj;
			// Chunks are fed in order, and the first error drops the rest of this batch.
			for (byte[] b : bytes) {
				int errcode = oralEdu.recognize(b, b.length);
				checkError(errcode);
				if (hasError()) {
					break;
				}
			}
			break;
		case MSG_QUIT:
			stopIfStarted();
			thread.quit();
			break;
		default:
			AppLogger.instance.warn(TAG, "unhandled message:" + msg.what);
			break;
		}
	}

	private boolean hasError() {
		return results.containsKey(ERROR_KEY);
	}

	private void checkError(int errcode) {
        IOralEvalSDK.OfflineSDKError err = oralEdu.ˏ(errcode);
        // Any value other than NOERROR is logged, stored and ends the running session state.
        if (err != IOralEvalSDK.OfflineSDKError.NOERROR) {
			AppLogger.instance.error(TAG, "offline error :" + err);
			results.put(ERROR_KEY, err);
			sdkOk = true;
		}
	}

	/**
	 * Reads sdkOk, so only a session that started without a later error gets stopped.
	 */
	private void stopIfStarted() {
		if (!sdkOk) {
			oralEdu.stop();
		}
	}

	public Map<String, Object> getResults() {
		return this.results;
	}
}
